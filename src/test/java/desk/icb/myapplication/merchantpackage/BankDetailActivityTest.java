/*
 * Drives the bank-details screen against the harness server and checks both what the server stores
 * and what the screen shows. One test follows a record through its whole life: a first save, a
 * reopen with the backend unreachable that still shows the cached copy, and a reopen after the
 * server copy changed, where the server copy must replace the cache before an update is sent. The
 * other test tries invalid inputs one after another and checks that each gets its own message and
 * that the server never gains a record.
 */
package desk.icb.myapplication.merchantpackage;

import static org.junit.Assert.assertEquals;

import desk.icb.myapplication.AppHarness;
import desk.icb.myapplication.R;

import org.json.JSONObject;
import org.junit.Test;

public class BankDetailActivityTest extends AppHarness {

    /**
     * Types all five fields in screen order, empty ones included, and then taps save. Each call
     * therefore overwrites everything a previous call left in the same form.
     */
    private void fill(BankDetailActivity s, String bank, String account, String again, String holder, String ifsc) {
        type(s, R.id.textbankname, bank);
        type(s, R.id.textBankAccountnumber, account);
        type(s, R.id.reenteraccountnumber, again);
        type(s, R.id.accountholdername, holder);
        type(s, R.id.ifsccode, ifsc);
        s.findViewById(R.id.savebankdetailbtn).performClick();
    }

    @Test
    public void insertsThenReopensFromCacheAndServerAndUpdates() throws Exception {
        String id = signIn("merchant", "9100000028").getString("id");
        BankDetailActivity first = open(BankDetailActivity.class);
        // Waits until the first load reports that no record exists, so the save that follows is an
        // insert.
        waitUntil(() -> "Bank details not added yet".equals(toast()));
        fill(first, "State Bank", "123456789012", "123456789012", "Asha Rao", "SBIN0001234");
        waitUntil(() -> "Bank details added".equals(toast()));
        assertEquals("123456789012", call("getbankDetails", "user_id", id).getJSONObject("bank_details").getString("account_number"));

        // offline, the screen still shows the cached copy
        System.setProperty("icb.backend.url", "http://127.0.0.1:1/");
        // A backend property that points at a port with no listener makes every request fail. The
        // two fields read below can then only come from the copy the earlier save cached on the
        // device.
        BankDetailActivity offline = open(BankDetailActivity.class);
        settle();
        assertEquals("State Bank", text(offline, R.id.textbankname));
        assertEquals("SBIN0001234", text(offline, R.id.ifsccode));
        // Restored here because every later step needs the real server.
        System.setProperty("icb.backend.url", server.baseUrl());

        // the copy on the server changed elsewhere: the server's copy replaces the cached one
        call("add_bank_detail", "user_id", id, "bank_name", "HDFC Bank", "account_number", "999988887777",
                "account_holder_name", "Asha Rao", "ifsc_code", "HDFC0000001", "type", "Update");
        BankDetailActivity again = open(BankDetailActivity.class);
        waitUntil(() -> "HDFC Bank".equals(text(again, R.id.textbankname)));
        // The re-entry field is filled with the account number as well, so a save that changes
        // only the IFSC code still passes the match check.
        assertEquals("999988887777", text(again, R.id.reenteraccountnumber));
        type(again, R.id.ifsccode, "HDFC0000002");
        again.findViewById(R.id.savebankdetailbtn).performClick();
        waitUntil(() -> "Bank details updated".equals(toast()));
        JSONObject saved = call("getbankDetails", "user_id", id).getJSONObject("bank_details");
        assertEquals("HDFC0000002", saved.getString("ifsc_code"));
        assertEquals("999988887777", saved.getString("account_number"));
    }

    @Test
    public void checksRunInOrderAndSendNothing() throws Exception {
        String id = signIn("merchant", "9100000128").getString("id");
        BankDetailActivity s = open(BankDetailActivity.class);
        settle();
        // Each row holds bank, account, re-entry, holder, IFSC and the expected message. Each row
        // fills just enough fields to pass the checks before the one it targets, so the messages
        // also prove the order in which the screen checks.
        String[][] cases = {
                {"", "", "", "", "", "Enter bank name"},
                {"SBI", "", "", "", "", "Enter bank account number."},
                {"SBI", "12345678", "12345678", "A", "I", "Account number must be minimum of 10 characters"},
                {"SBI", "123456789", "", "A", "I", "Re-Enter bank account number."},
                {"SBI", "123456789", "123456780", "A", "I", "Re-Enter account number does not matched."},
                {"SBI", "123456789", "123456789", "", "I", "Enter account holder name"},
                {"SBI", "123456789", "123456789", "A", "", "Enter IFSC code"}};
        for (String[] c : cases) {
            fill(s, c[0], c[1], c[2], c[3], c[4]);
            assertEquals(c[5], toast());
        }
        settle();
        // A status of false means the server holds no bank record, so none of the refused saves
        // reached it.
        assertEquals(false, call("getbankDetails", "user_id", id).getBoolean("status"));
    }
}
