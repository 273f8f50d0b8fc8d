package com.dradania.mdc.expert.activity;

import static com.dradania.mdc.expert.StartSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.amap.api.maps.MapView;
import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.StartSupport;
import com.dradania.mdc.expert.model.Heritage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyMapActivityTest {

    @Before
    public void setUp() throws Exception {
        StartSupport.setUp();
        StartSupport.initApp();
    }

    @After
    public void tearDown() {
        StartSupport.tearDown();
    }

    @Test
    public void homeOpensWithTheMapAndGetsTheHeritageList() throws InterruptedException {
        MDCApplication.putString2("KEY_USER_ID", "6c1f2a3e-5b7d-4e21-9a0c-0000000000a1");
        MDCApplication.putInt2("KEY_USER_TYPE", 1);
        SurveyMapActivity home = StartSupport.start(SurveyMapActivity.class, new Intent(app(), SurveyMapActivity.class));

        assertNotNull(((MapView) home.findViewById(R.id.map_view)).getMap());
        StartSupport.waitFor(() -> Heritage.findAllHeritages().size() >= 4);
        assertEquals("故宫", Heritage.findByCode("11001").text);
    }
}
