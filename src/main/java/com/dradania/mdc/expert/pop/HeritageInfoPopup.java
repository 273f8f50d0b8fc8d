/*
 * Full-screen popup that summarises one heritage site's monitoring figures: its description,
 * record counts, reports submitted against reports due, and negative opinion counts with a rank.
 * On construction, bindData reads the stored HeritageData. If none exists, it subscribes to the
 * EventBus and asks BackgroundService to download the data. onHeritageInfoDownload then runs
 * bindData again for a matching code, and dismiss unregisters from the bus. show replaces the
 * static instance every time; hide dismisses it, and hideAndReset also clears the reference.
 */
package com.dradania.mdc.expert.pop;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradania.mdc.expert.MDCApplication;
import com.dradania.mdc.expert.R;
import com.dradania.mdc.expert.event.HeritageInfoDownloadEvent;
import com.dradania.mdc.expert.model.Heritage;
import com.dradania.mdc.expert.model.HeritageData;
import com.dradania.mdc.expert.network.BackgroundService;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeritageInfoPopup extends PopupWindow{

    private TextView descriptionText;
    private TextView recordCountText;
    private TextView yearlyReportText;
    private TextView submissionText;
    private TextView itemCountText;
    private TextView negativeCountText;
    private String heritageCode;
    private static HeritageInfoPopup instance;

    /**
     * w and h go straight to PopupWindow; show passes MATCH_PARENT for both.
     */
    public HeritageInfoPopup(int w, int h, String heritageCode){
        super(w, h);
        this.heritageCode = heritageCode;
        LayoutInflater inflater = LayoutInflater.from(MDCApplication.getAppContext());
		View contentView = inflater.inflate(R.layout.heritage_info, null);
        setContentView(contentView);
        setOutsideTouchable(true);
        // This local is the heritage name header, while the descriptionText field holds the
        // description.
        TextView titleText = (TextView)contentView.findViewById(R.id.title);
        titleText.setText(Heritage.getTextByCode(heritageCode));
        contentView.findViewById(R.id.btn_back).setOnClickListener(new DismissClickListener(this));
        this.descriptionText = (TextView)contentView.findViewById(R.id.heritage_introduct);
        this.recordCountText = (TextView)contentView.findViewById(R.id.ydys_count);
        this.negativeCountText = (TextView)contentView.findViewById(R.id.negative_count);
        this.yearlyReportText = (TextView)contentView.findViewById(R.id.yearly_report);
        this.submissionText = (TextView)contentView.findViewById(R.id.evaluation_submit);
        this.itemCountText = (TextView)contentView.findViewById(R.id.monitoring_items);
        bindData();
    }

    public static void show(View anchor, String heritageCode){
		instance = new HeritageInfoPopup(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, heritageCode);
        instance.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public static void hide(){
		if(instance != null){
			instance.dismiss();
		}
    }

    public static boolean isHeritageShowing(){
        if(instance == null){
            return false;
        }
        return instance.isShowing();
    }

    private void bindData(){
        HeritageData data = HeritageData.findByHeritageCode(heritageCode);
        if(data == null){
            // The check keeps a repeated bindData from registering twice, which EventBus rejects
            // with an exception.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            // The text views keep their layout contents until a matching download event arrives
            // and bindData runs again.
            BackgroundService.downloadHeritageInfo(heritageCode);
        }else{
            // A year that fails to parse falls back to 2014, and earlier years are raised to 2014,
            // so the due counts never start before 2014.
            int creationYear = 2014;
            try{
                creationYear = Integer.parseInt(data.year);
            }catch (Exception e){
            }
            if(creationYear < 2014){
                creationYear = 2014;
            }
			// Six years after creationYear gives 6 yearly reports due and (6 - 1) * 2 + 1 = 11
			// evaluation reports due.
			int yearlyCount = Calendar.getInstance().get(Calendar.YEAR) - creationYear;
            int evalCount = Calendar.getInstance().get(Calendar.YEAR) - creationYear - 1;
            evalCount *= 2;
            evalCount++;
            String expedient = data.expedient;
            String itemCount = " ";
            String rank = "100";
            // Read as "key:value&&…&&key:value": the last but one value is the item count and the
            // last the rank. "a:12&&b:3" gives 12 and 3. Missing parts keep " " and "100".
            String[] items = expedient.split("&&");
            if(items.length > 1){
                String item = items[items.length - 2];//KEY:VALUE
                String value = items[items.length - 1];
                String[] result = item.split(":");
                if(result.length > 1) {
                    itemCount = result[1];
                }
                result = value.split(":");
                if(result.length > 1){
                    rank = result[1];
                }
            }
            // Unlike the year, the rank is parsed without a catch, so it has to be numeric text.
            int rankValue = Integer.parseInt(rank);
            descriptionText.setText(data.desc);
            itemCountText.setText(data.monitorDataCount + "条，涉及" + itemCount + "项，共32项");
            submissionText.setText("共提交评估报告" + data.pgbgCount + "次，应提交" + evalCount + "次");
            yearlyReportText.setText("共提交监测年报" + data.jcbgCount + "个，应提交" + yearlyCount + "个");
            recordCountText.setText(data.triMonthYqCount + "条");
            // The rank is shown only for values of 10 or less; the default of 100 keeps it hidden.
            if(rankValue > 10){
                negativeCountText.setText(data.aYearYqCount + "条");
            }else{
                negativeCountText.setText(data.aYearYqCount + "条," +
                        "负面舆情总数排第" + rankValue + "位");
            }

        }
    }

    @Override
    public void dismiss(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeritageInfoDownload(HeritageInfoDownloadEvent event){
        // Only a download for this popup's own code causes a rebind.
        if(event.heritageCode.equals(heritageCode)){
            bindData();
        }
    }

    /**
     * Unlike hide, this also drops instance, so isHeritageShowing returns false afterwards.
     */
    public static void hideAndReset() {
        if(instance != null){
            instance.dismiss();
            instance = null;
        }
    }
}
