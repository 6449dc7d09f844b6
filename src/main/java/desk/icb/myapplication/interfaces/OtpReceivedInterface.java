/*
 * Reports either a received OTP string or that waiting for one timed out.
 */
package desk.icb.myapplication.interfaces;

public interface OtpReceivedInterface {
    public void onOtpReceived(String otp);
    public void onOtpTimeout();
}
