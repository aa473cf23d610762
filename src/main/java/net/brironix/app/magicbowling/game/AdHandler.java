/*
 * Shows the activity's ad view when a message with what equal to 1 arrives. It gives the view
 * layout params at its current width and height, adds up to two RelativeLayout rules taken from
 * arg1 and arg2, then makes the view visible and focusable.
 */
package net.brironix.app.magicbowling.game;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

final class AdHandler extends Handler {
	private BaseActivity activity;
	
	AdHandler(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void handleMessage(Message msg) {
		AdView view = activity.adView;
    	
        if(msg.what == 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());

            // A value of -1 in arg1 or arg2 means no rule; any other value goes to addRule as a
            // RelativeLayout verb.
            if(msg.arg1 != -1)
                params.addRule(msg.arg1);

            if(msg.arg2 != -1)
                params.addRule(msg.arg2);

            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
            view.setFocusable(true);
        }
     }
}
