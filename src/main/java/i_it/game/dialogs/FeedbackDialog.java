package i_it.game.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import i_it.game.bead12.Bead12;
import i_it.game.bead12.R;
import i_it.game.utils.Prefs;
import i_it.game.utils.URLs;

/**
 * Feedback panel under the notification button; Bead12 opens it only when signed in. The text
 * goes to URLs.RECORD_FEEDBACK with the profile, Facebook and device ids, and a toast tells
 * whether the server recorded it (answer {"is_recorded": true}). An empty text is not sent.
 */
public class FeedbackDialog extends Dialog {

    private final Bead12 bead12;
    private final int yBottomPx;
    private EditText etFeedback;
    private RequestQueue requestQueue;

    /**
     * @param yBottomPx bottom edge of the notification button in screen coordinates
     */
    public FeedbackDialog(Bead12 bead12, int yBottomPx) {
        super(bead12);
        this.bead12 = bead12;
        this.yBottomPx = yBottomPx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        NotificationDialog.placeUnder(getWindow(), yBottomPx);
        requestQueue = Volley.newRequestQueue(bead12);
        // The queue's threads end with the panel; an answer after closing is not shown.
        setOnDismissListener(dialog -> requestQueue.stop());
        etFeedback = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_feedback_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_feedback_send).setOnClickListener(v -> send());
    }

    private void send() {
        final String feedback = etFeedback.getText().toString().trim();
        if (feedback.isEmpty()) {
            bead12.toast(bead12.getString(R.string.feedback_empty));
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, URLs.RECORD_FEEDBACK, response -> {
            boolean isRecorded = false;
            try {
                isRecorded = new JSONObject(response).getBoolean("is_recorded");
            } catch (JSONException e) {
                bead12.log(response);
            }
            if (isRecorded) {
                bead12.toast(bead12.getString(R.string.feedback_sent));
                dismiss();
            } else {
                bead12.toast(bead12.getString(R.string.feedback_not_sent));
            }
        }, error -> bead12.toast(bead12.getString(R.string.feedback_not_sent))) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("profile_id", bead12.getPreference(Prefs.PROFILE_ID));
                parameters.put("facebook_id", bead12.getPreference(Prefs.FACEBOOK_ID));
                parameters.put("device_id", bead12.getDeviceID());
                parameters.put("feedback", feedback);
                return parameters;
            }
        };
        requestQueue.add(request);
    }
}
