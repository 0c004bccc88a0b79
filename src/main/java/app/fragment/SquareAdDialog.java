/*
 * Builds a full-screen dialog holding one tappable ad image and a seconds countdown, and dismisses
 * it when the countdown ends. onCreateDialog takes the three values from fragment arguments, while
 * subclasses such as FullAdDialog pass their own values to createAdDialog. The timer made there is
 * kept in a field so onDestroyView can stop it if the view goes away before the time is up.
 */
package app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevio.olav7byerezis.R;
import com.squareup.picasso.Picasso;

/**
 * A web ad: the image of argument "imageUrl", which opens "webUrl" when tapped, shown for
 * "showTime" seconds counted down on screen; then the dialog closes itself.
 */
public class SquareAdDialog extends DialogFragment {

    private CountDownTimer timer;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // All three arguments must be present. showTime is a string of whole seconds and is parsed
        // in createAdDialog.
        return createAdDialog(arguments.getString("webUrl"), arguments.getString("showTime"), arguments.getString("imageUrl"));
    }

    Dialog createAdDialog(final String webUrl, String showTime, String imageUrl) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Translucent);
        dialog.setContentView(R.layout.ad_dailog);
        // Back presses and outside taps do not close it. Only the timer's end, or other code
        // calling dismiss, closes it.
        setCancelable(false);
        ImageView image = new ImageView(getActivity());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is captured when the dialog is built. A tap hands it to whatever app
                // handles ACTION_VIEW and leaves the dialog open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            }
        });
        // Picasso loads the image asynchronously, so the dialog may appear before its image does.
        Picasso.get().load(imageUrl).into(image);
        ((LinearLayout) dialog.findViewById(R.id.banner_full)).addView(image,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        final TextView secondsText = dialog.findViewById(R.id.txt_ad_second);
        // showTime "5" gives 5000 ms with one tick per second. The label shows the whole seconds
        // left, truncated, so 2999 ms reads 2. A non-numeric showTime throws
        // NumberFormatException.
        timer = new CountDownTimer(Integer.parseInt(showTime) * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                secondsText.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The state-loss variant lets the dialog close even when the timer ends after the
                // activity has saved its state.
                dismissAllowingStateLoss();
            }
        }.start();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Stops any pending ticks and the final dismissal, so neither touches a dialog whose view
        // is gone.
        timer.cancel();
        super.onDestroyView();
    }
}
