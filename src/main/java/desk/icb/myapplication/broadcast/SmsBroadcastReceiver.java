/*
 * Acts only on the SMS retriever action and only once a listener is set, so setOnOtpListeners must
 * be called before a message can be passed on. Status codes other than success and time-out are
 * ignored.
 */
package desk.icb.myapplication.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS retriever broadcast: on success takes the OTP (a run of 4 to 6 digits) from the
 * message and passes it to the listener; on time-out tells the listener so.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    /**
     * The lookarounds stop a match inside a longer number: in "code 123456" it finds 123456, while
     * 1234567 or 123 alone give no match.
     */
    private static final Pattern OTP = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
    private OtpReceivedInterface otpReceiveInterface;

    public void setOnOtpListeners(OtpReceivedInterface otpReceiveInterface) {
        this.otpReceiveInterface = otpReceiveInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || otpReceiveInterface == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // A missing extras bundle or status ends handling without calling the listener.
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                // A null message is matched as empty text, which finds nothing.
                Matcher matcher = OTP.matcher(message == null ? "" : message);
                // Only the first match is passed on; a message with no run of 4 to 6 digits calls
                // nothing.
                if (matcher.find()) {
                    otpReceiveInterface.onOtpReceived(matcher.group());
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                otpReceiveInterface.onOtpTimeout();
                break;
        }
    }
}
