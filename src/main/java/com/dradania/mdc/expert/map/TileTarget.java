/*
 * Receives one tile bitmap from Glide and stores it in the owner's cache and visible set. Success
 * and failure both decrement the owner's pending count, and whichever result brings it to zero
 * schedules a render.
 */
package com.dradania.mdc.expert.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

class TileTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
	final WmtsTileOverlay owner;
	final TileCacheEntry entry;
	final String key;

	TileTarget(WmtsTileOverlay owner, int width, int height, TileCacheEntry entry, String key) {
		super(width, height);
		this.owner = owner;
		this.entry = entry;
		this.key = key;
	}

	@Override
	public void onLoadStarted(@Nullable Drawable placeholder) {
		super.onLoadStarted(placeholder);
	}

	@Override
	public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
		// Counted down before the recycled check, so a recycled result still ends its request.
		owner.pendingTiles.addAndGet(-1);
		if (resource.isRecycled()) {
			return;
		}
		entry.bitmap = resource;
		owner.tileCache.put(key, entry);

		owner.visibleTiles.put(key, entry);
		// Render once every pending tile has finished
		if (owner.pendingTiles.get() < 1) {
			owner.scheduleUpdate();
		}
	}

	@Override
	public void onLoadFailed(@Nullable Drawable errorDrawable) {
		// A failure also counts down, so one failed tile doesn't hold back rendering of the
		// others.
		owner.pendingTiles.addAndGet(-1);
		super.onLoadFailed(errorDrawable);
		if (owner.pendingTiles.get() < 1) {
			owner.scheduleUpdate();
		}
	}

}
