/*
 * Watches phone call state and pauses the running bowling game as soon as the phone starts
 * ringing. Every other call state is ignored.
 */
package net.brironix.app.magicbowling.game;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	private BaseActivity activity;
	
	CallStateListener(BaseActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);
      switch(state) {
        case TelephonyManager.CALL_STATE_RINGING:
            // Both checks keep pauseGame from being called before the activity has a game view and
            // a game screen instance exists.
            if((activity.gameView != null)
            && (BowlingGameScreen.getInstance() != null))
                BowlingGameScreen.getInstance().pauseGame();
            break;
            
        default:
      }
    }
}
