/*
 * Progress popup on BasePopupWindow. It shows a message log in the title view, either a spinner or
 * a state icon, and close and retry buttons. The views are looked up in onCreatePopupView, which
 * setTitle, appendMessage and setState depend on. Close dismisses the popup, and retry is
 * forwarded to the OnRetryListener.
 */
package com.dradania.mdc.expert.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradania.mdc.expert.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 加载指示器
 */
public class LoadingPopup extends BasePopupWindow implements View.OnClickListener{

    private ProgressBar progress;
    private TextView title;
    private TextView status;
    private ImageView icon;
    /**
     * May stay null; retry clicks then do nothing.
     */
    private OnRetryListener listener;

    public interface OnRetryListener{
        void onRetry();
    }

    public LoadingPopup(Activity context) {
        super(context);
    }

    public void setListener(OnRetryListener listener){
        this.listener = listener;
    }

    /**
     * title, status, progress and icon are assigned only in onCreatePopupView(), so these setters depend on it
     * having run.
     */
    public void setTitle(String t){
        title.setText(t);
    }

    /**
     * State 0 shows the spinner with both buttons disabled. State 1 (all uploaded) shows the done
     * icon with only close enabled. State 2 (error) shows the error icon with close and retry
     * enabled. Any other value leaves the views unchanged.
     */
    public void setState(int state){
        switch (state){
            case 2:
                status.setText(getContext().getString(R.string.progress_text_error));
				progress.setVisibility(View.GONE);
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.error_icon);
				findViewById(R.id.btn_close).setEnabled(true);
				findViewById(R.id.btn_retry).setEnabled(true);
				break;
            case 1:
                status.setText(getContext().getString(R.string.progress_text_running));
                progress.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.done);
				findViewById(R.id.btn_close).setEnabled(true);
				findViewById(R.id.btn_retry).setEnabled(false);
				break;
            case 0:
                status.setText(getContext().getString(R.string.progress_text_loading));
                progress.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
				findViewById(R.id.btn_close).setEnabled(false);
				findViewById(R.id.btn_retry).setEnabled(false);
				break;
        }
    }

    @Override
    public View onCreatePopupView() {
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.sliding_progress, null);
        progress = (ProgressBar)layout.findViewById(R.id.progress);
        title = (TextView) layout.findViewById(R.id.sliding_title);
        status = (TextView) layout.findViewById(R.id.sliding_status);
        icon = (ImageView)layout.findViewById(R.id.state_icon);
		// Both buttons route to onClick, which tells them apart by id.
		layout.findViewById(R.id.btn_close).setOnClickListener(this);
		layout.findViewById(R.id.btn_retry).setOnClickListener(this);
        return layout;
    }

	@Override
	public View getClickToDismissView() {
		return null;
	}

	@Override
    public View initAnimaView() {
        // Returns the content container inside the inflated layout, which is the view the base
        // class animates.
        return findViewById(R.id.progress_content);
    }

	@Override
	protected Animation initShowAnimation() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_close:
				dismiss();
				break;
			case R.id.btn_retry:
				// The popup stays open and its state is unchanged here; what happens next is left
				// to the listener.
				if(listener != null) {
					listener.onRetry();
				}
				break;
		}
	}

	/**
	 * show and showPopup both just call showPopupWindow and can be used interchangeably.
	 */
	public void show(){
		showPopupWindow();
	}

	public void showPopup(){
		showPopupWindow();
	}

	/**
	 * Clears the messages of an earlier run and shows the popup again.
	 */
	public void reset(){
		setTitle("");
		showPopupWindow();
	}

	public void appendMessage(String message){
		// The title is used as a growing log. After reset sets "" and messages A and B are
		// appended, the text is "\nA\nB", which starts with an empty line.
		String text = title.getText().toString() + "\n" + message;
		title.setText(text);
	}

}
