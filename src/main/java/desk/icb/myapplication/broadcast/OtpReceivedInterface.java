/*
 * Callbacks for the SMS code: either a code arrived or the wait timed out.
 */
package desk.icb.myapplication.broadcast;

public interface OtpReceivedInterface {
    public void onOtpReceived(String otp);
    public void onOtpTimeout();
}
