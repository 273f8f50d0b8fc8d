/*
 * Declares an empty package-private class with no members.
 */
package com.dradania.mdc.expert.adapter;

class Placeholder {
}
