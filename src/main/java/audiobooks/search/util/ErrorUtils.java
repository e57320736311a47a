/*
 * Shows numbered error messages as toasts and copies a server error code from a JSON reply into a
 * WriterState.
 */
package audiobooks.search.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import audiobooks.search.model.writer.WriterState;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ErrorUtils {

    /**
     * Looks up the string resource named "error" plus i, so 3 gives error3. An unknown name yields
     * id 0 and no toast is shown.
     */
    public static void showErrorToast(Context context, int i) {
        int id = 0;
        try {
            String name = "error" + Integer.toString(i);
            id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (id != 0 && context != null) {
            String message = context.getResources().getString(id);
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            // Centred horizontally near the top, 200 pixels down.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
            toast.show();
        }
    }

    /**
     * Stores the code in writerState.errorCode only for a JSON object that has an integer "error".
     * Arrays, scalars and objects without the key leave it unchanged.
     */
    public static void parseErrorResponse(WriterState writerState, String response) throws JSONException {
        JSONTokener tokener = new JSONTokener(response);
        // Malformed JSON throws JSONException to the caller. A valid object is then parsed again
        // from the same text.
        Object json = tokener.nextValue();
        if (json instanceof JSONObject) {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("error")) {
                // getInt throws JSONException when the value cannot be read as a number.
                int errorCode = jsonObject.getInt("error");
                writerState.errorCode = errorCode;
            }
        }
    }
}
