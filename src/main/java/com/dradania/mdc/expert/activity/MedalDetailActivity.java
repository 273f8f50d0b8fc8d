/*
 * Shows one achievement in a dialog-style window. start marks the achievement as earned and passes
 * it as a Serializable inside a Bundle; onCreate sets up the views and then bindMedal reads it
 * back. bindMedal looks up the icon and the name colour by resource names built from its fields,
 * shows the award date from the current user's record, and starts the image animation, which
 * onDestroy stops. The back key and the close button end the screen.
 */
package com.dradania.mdc.expert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.model.Achievement;
import com.dradania.mdc.expert.model.MyAchievement;
import com.dradania.mdc.expert.util.ResourceUtil;
import com.dradania.mdc.expert.view.LightningImageView;

public class MedalDetailActivity extends BaseActivity {


    private LightningImageView medalImage;
    private TextView nameText;
    private TextView descriptionText;

    private TextView awardText;
    private ImageView closeButton;


    /**
     * 新获得的勋章
     */
    public static void start(Context context, Achievement achievement) {
        // Setting achieved before serializing means medals opened through this method always take
        // the award-date branch in bindMedal; NEW_TASK lets a non-Activity context start it.
        achievement.achieved = true;
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_BUNDLE_OBJECT", achievement);
        Intent intent = new Intent(context, MedalDetailActivity.class);
        intent.putExtra("KEY_BUNDLE_INTENT", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_detail);


        getWindow().setBackgroundDrawableResource(R.drawable.btn_bg_dialog_lucency);

        // initViews must run first because bindMedal writes into the view fields it assigns.
        initViews();
        bindMedal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        medalImage.stopAnimation();
    }

    private void bindMedal() {
        Bundle bundle = getIntent().getBundleExtra("KEY_BUNDLE_INTENT");
        Achievement achievement = (Achievement) bundle.getSerializable("KEY_BUNDLE_OBJECT");
        // Resource names come from the achievement: icon "x" resolves drawable "a_x", and code "c"
        // resolves color "medal_color_c".
        int resourceId = ResourceUtil.getDrawableId(this, "a_" + achievement.icon);
        medalImage.setImageResource(resourceId);

        // The name is trimmed and its newlines removed, e.g. " Gold\nStar " becomes "GoldStar".
        String achievementName = achievement.name.trim().replace("\n", "");
        nameText.setText(achievementName);
        nameText.setTextColor(this.getResources().getColor(ResourceUtil.getColorId(this, "medal_color_" + achievement.code)));
        descriptionText.setText(achievement.requirement);

        // The record for the current user and code is read only in the awarded branch; a time
        // longer than ten characters that contains a space keeps only the part before the first
        // space.
        MyAchievement myAchievement = MyAchievement.findByUserAndCode(MDCApplication.getUserId(), achievement.code);
        if (achievement.achieved) {
            String time = myAchievement.time;

            if (time != null && time.length() > 10 && time.contains(" ")) {
                time = time.substring(0, time.indexOf(" "));
            }

            awardText.setText("恭喜于" + time + "获得");
            awardText.setTextColor(this.getResources().getColor(R.color.light_grey));
        } else {
            awardText.setText("您尚未获得此勋章");
            awardText.setTextColor(this.getResources().getColor(R.color.new_red_title));
        }
        medalImage.startAnimation();
    }

    private void initViews() {
        closeButton = findViewById(R.id.close);
        medalImage = findViewById(R.id.medal_image);
        nameText = findViewById(R.id.medal_name);
        descriptionText = findViewById(R.id.medal_description);
        awardText = findViewById(R.id.medal_award);

        closeButton.setOnClickListener(new MedalBackListener(MedalDetailActivity.this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the screen through supportFinishAfterTransition, so any exit transition plays,
        // and super.onKeyDown is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MedalDetailActivity.this.supportFinishAfterTransition();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
