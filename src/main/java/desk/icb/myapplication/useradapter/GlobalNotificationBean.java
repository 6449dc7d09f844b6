package desk.icb.myapplication.useradapter;

/**
 * One notification row: when it was sent, its text and until when its offer is valid.
 */
public class GlobalNotificationBean {
    private String dateTime;
    private String message;
    private String offerValidTill;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOfferValidTill() {
        return offerValidTill;
    }

    public void setOfferValidTill(String offerValidTill) {
        this.offerValidTill = offerValidTill;
    }
}
