/*
 * Full-screen activity with one button that opens a Google Play listing through an ACTION_VIEW
 * intent, handled by whatever app can open the web address.
 */
package ua.org.quatetor.affirmations003admob;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.Locale;

public class Other extends AppCompatActivity implements View.OnClickListener {

    private Locale locale = null;
    Button btnEasyFlashCardsAdsFree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // connect to layout
        setContentView(R.layout.layout_other);

        btnEasyFlashCardsAdsFree = findViewById(R.id.linkeasyflashcardsnoads);
        // The activity itself is the click handler, so onClick below tells views apart by id.
        btnEasyFlashCardsAdsFree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the link button is registered with this listener, so any other id falls through to
        // the empty default.
        switch (v.getId()) {
            case R.id.linkeasyflashcardsnoads:
                Uri address = Uri.parse("https://play.google.com/store/apps/details?id=ua.org.quatetor.easyflashcardsadmob");
                Intent intentOpenAddress = new Intent(Intent.ACTION_VIEW, address);
                startActivity(intentOpenAddress);
                break;
            default:
                break;
        }
    }

}
