/*
 * Checks the three ways DataStart.start meets data.db: none on disk, one old enough to be
 * replaced, and one that goes through the upgrade chain in place. Each case ends at version 122 in
 * sys_apk_version. The in-place case also reads back the columns, tables and values that the chain
 * adds or changes. oldDatabase writes the pre-existing file before start runs.
 */
package com.dradania.mdc.expert;

import static com.dradania.mdc.expert.DataStart.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.dradania.mdc.expert.database.DatabaseHelper;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.model.HeritageScope;
import com.dradania.mdc.expert.model.SurveyIndex;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void freshInstallCopiesBothDatabasesAndSeedsThemThroughTheChain() {
        DataStart.start();

        // apkVersion is an integer column; first returns it as text, hence the string.
        assertEquals("122", first("select apkVersion from sys_apk_version"));
        // Non-empty results show that the seed data can be read through the model classes right
        // after start, with no user logged in.
        assertFalse(Achievement.findHeritageForUser("u1").isEmpty());
        assertFalse(Achievement.findPrepForUser("u1").isEmpty());
        assertEquals("0_2_3", SurveyIndex.findDefaultIndex("1").code);
        assertFalse(HeritageScope.listBounds().isEmpty());
    }

    @Test
    public void databaseOfVersion8IsKeptAsBackupAndReplaced() {
        SQLiteDatabase old = oldDatabase(8);
        // Closed before start so the app opens the file on its own, not alongside this connection.
        old.close();

        DataStart.start();

        // Version 8 is handled by moving the file aside as data.db.back and copying a fresh
        // data.db, which then reports 122.
        assertTrue(new File(MDCApplication.dataDbPath + ".back").exists());
        assertEquals("122", first("select apkVersion from sys_apk_version"));
    }

    @Test
    public void oldDatabaseOfVersion60IsUpgradedInPlace() {
        SQLiteDatabase old = oldDatabase(60);
        // These tables take the older column layout; only the survey row and the index-type row
        // carry data, so the chain's changes to them can be read back.
        old.execSQL("create table tab_track(Lon real,Lat real,Time integer,UserID text,Status integer,HeritageCode text)");
        old.execSQL("create table tab_survey(ID text NOT NULL,Name text,Content text,Date integer,Status integer,UserID text,"
                + "HeritageCode text,IndexCode text,Lat real,Lon real,IndexVersion text,PRIMARY KEY(ID))");
        old.execSQL("insert into tab_survey(ID,Date,Status,UserID) values('s1',1000,0,'u1')");
        old.execSQL("create table tab_survey_resources(ID text NOT NULL,SurveyID text,Name text,Type integer,Size integer,"
                + "Path text,Status integer,Time real,PRIMARY KEY(ID))");
        old.execSQL("create table tab_achievement(Code text NOT NULL,Level integer,Name text,Requirement text,Rule text,"
                + "Icon text,Type integer,PRIMARY KEY(Code))");
        old.execSQL("create table tab_my_achievement(Time TEXT,ACode TEXT,UserID text,Status integer,PRIMARY KEY('ACode','UserID'))");
        old.execSQL("create table tab_heritage(ID text,Text text,Ord text,Lonlat text,Province text,Code text,Ctype integer,"
                + "Parentid text,Visible integer,ParentName text)");
        old.execSQL("create table tab_warning(ID text NOT NULL,Name text,Content text,HeritageCode text,HeritageName text,"
                + "Source text,Date real,Url TEXT,Type integer,Status integer,Level integer,PRIMARY KEY(ID))");
        old.execSQL("create table tab_survey_index_type(Type TEXT,Name TEXT,PRIMARY KEY(TYPE))");
        old.execSQL("insert into tab_survey_index_type values('2','巡查')");
        old.close();

        DataStart.start();

        DatabaseHelper db = DatabaseHelper.getInstance();
        assertEquals("122", first("select apkVersion from sys_apk_version"));
        assertTrue(db.hasTableSql("tab_track", "Duration"));
        // The upgrade filled GroupID from the survey's own ID.
        assertEquals("s1", first("select GroupID from tab_survey where ID='s1'"));
        assertTrue(db.tableExists("tab_task"));
        // DefaultIndex was added to the pre-existing row of type 2.
        assertEquals("A_17", first("select DefaultIndex from tab_survey_index_type where Type='2'"));
        assertEquals("mix", first("select Icon from tab_achievement where Code='13003'"));
    }

    /** A data.db left by an earlier version of the app, holding only its version. */
    private static SQLiteDatabase oldDatabase(int version) {
        // The directory must exist before openOrCreateDatabase can create the file in it.
        new File(MDCApplication.dataDir).mkdirs();
        // Returned open so the caller can add tables; every caller closes it before start.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(MDCApplication.dataDbPath, null);
        old.execSQL("create table sys_apk_version(apkVersion integer NOT NULL)");
        old.execSQL("insert into sys_apk_version values(" + version + ")");
        return old;
    }
}
