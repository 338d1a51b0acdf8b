/*
 * A confirmation screen for a wipe. It returns RESULT_OK only when the user ticks the confirmation
 * box and then presses the wipe button. The cancel button, and leaving the screen any other way,
 * return RESULT_CANCELED. Ticking or unticking the box turns the wipe button on or off, and the
 * click handler checks the box again before accepting.
 */
package jp.co.telvezo.bizagent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;

public class WipeConfirmActivity extends AppCompatActivity {

    private CheckBox mConfirmCheckBox;
    private Button mWipeButton;
    private Button mCancelButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wipe_confirm);

        WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
        // Edge-to-edge drawing is enabled just above, so the root is padded by the system bar
        // insets to keep the content clear of the bars.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, insets) -> {
            view.setPadding(
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            );
            return insets;
        });

        setSupportActionBar((Toolbar) findViewById(R.id.wipe_confirm_toolbar));

        mConfirmCheckBox = (CheckBox) findViewById(R.id.confirm_checkbox);
        mWipeButton = (Button) findViewById(R.id.wipe_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);

        mConfirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button's enabled state follows the box. Before the first change, its state
                // comes from the layout.
                mWipeButton.setEnabled(isChecked);
            }
        });

        mWipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again, so a click counts as confirmation only while the box is ticked.
                if(mConfirmCheckBox.isChecked()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Set up front, so leaving by back or any path other than the wipe button reports cancel
        // to the caller.
        setResult(RESULT_CANCELED);


    }

}
