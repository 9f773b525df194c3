package app.vip.charge;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTrackLoggerTest {

    /** The lines the program's log store holds. */
    private static List<String> logged() {
        List<String> lines = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("kwlog.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT content FROM log ORDER BY _id", null)) {
            while (c.moveToNext()) {
                lines.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        return lines;
    }

    // Funnel steps and the known pop-up keys are recorded under the fee log; an empty type
    // or an unknown pop-up key records nothing
    @Test
    public void loginStepsAndKnownPopupsAreRecordedOthersNot() {
        PayTrackLogger.logLoginStep(PayTrackLogger.LoginEvent.LOGIN_SUC.name());
        List<String> lines = logged();
        assertEquals("FEE|MUSIC_FEE|900|LOGINSTEP:LOGIN_SUC", lines.get(lines.size() - 1));
        PayTrackLogger.logFeeDetail("", PayTrackLogger.SINGLE_DOWNLOAD, null, null);
        PayTrackLogger.logTwicePop("NOT_A_TWICE_KEY");
        assertEquals(lines, logged());
    }
}
