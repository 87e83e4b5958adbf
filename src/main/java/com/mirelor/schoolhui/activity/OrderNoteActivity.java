/*
 * Lets the user edit a free-text order note and returns it to the calling screen as an activity
 * result. The launching intent supplies the starting text and a business type, and that type
 * decides whether a row of quick-input tags is shown. Tapping a tag appends its label to the note.
 * The complete button writes the note into that same launching intent and returns it with result
 * code 291, while the back button only closes the screen.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.listener.OnClickFastListener;

public class OrderNoteActivity extends BaseActivity implements View.OnTouchListener{
    private ImageView order_note_back;
    private TextView order_note_littlespicy;
    private TextView order_note_nogarlic;
    private TextView order_note_noonions;
    private TextView order_note_callme;
    private TextView order_note_noparsley;
    private TextView order_note_complete;

    private RelativeLayout rlQuickInput;

    private EditText add_content;

    /**
     * Holds the launching intent. It supplies the starting text and is later reused as the result
     * intent, so any extras the caller sent come back along with the note.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_note);
        intent = getIntent();
        initView();
    }

    private void initView() {
        add_content = (EditText) findViewById(R.id.add_content);
        // If the caller sent no "textContent", getStringExtra gives null and the field starts
        // empty.
        add_content.setText(intent.getStringExtra("textContent"));

        rlQuickInput = (RelativeLayout) findViewById(R.id.rlQuickInput);
        // A missing "canteenBusinessType" extra counts as 1, so the quick-input row is shown
        // unless the caller passes some other value.
        int canteenBusinessType = getIntent().getIntExtra("canteenBusinessType", 1);
        rlQuickInput.setVisibility(canteenBusinessType == 1 ? View.VISIBLE : View.GONE);

        order_note_littlespicy = (TextView) findViewById(R.id.order_note_littlespicy);
        order_note_nogarlic = (TextView) findViewById(R.id.order_note_nogarlic);
        order_note_callme = (TextView) findViewById(R.id.order_note_callme);
        order_note_noonions = (TextView) findViewById(R.id.order_note_noonions);
        order_note_noparsley = (TextView) findViewById(R.id.order_note_noparsley);

        order_note_complete = (TextView) findViewById(R.id.order_note_complete);
        order_note_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //将数据以键值对的形式传入到Bundle中
                Bundle data = new Bundle();
                data.putString("noteContent", add_content.getText().toString());
                intent.putExtras(data);
                //回传数据 若传入多个值需要传入多条数据
                setResult(291, intent);
                finish();
            }
        });

        order_note_back = findViewById(R.id.order_note_back);
        order_note_back.setOnClickListener(new OnClickFastListener() {

            @Override
            public void onFastClick(View v) {
                // This path never calls setResult, so the caller gets RESULT_CANCELED and no
                // "noteContent".
                finish();
            }
        });

        order_note_littlespicy.setOnTouchListener(this);
        order_note_nogarlic.setOnTouchListener(this);
        order_note_callme.setOnTouchListener(this);
        order_note_noonions.setOnTouchListener(this);
        order_note_noparsley.setOnTouchListener(this);
    }


    /**
     * One touch handler serves all five tags. A press appends the touched tag's own label to the
     * note and turns the tag blue, and the release turns it back to black.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.order_note_littlespicy) {
                    // Labels are appended with no separator, so a note "A" plus a tag labelled "B"
                    // becomes "AB". Pressing the same tag twice adds its label twice.
                    add_content.setText(add_content.getText() + "" +order_note_littlespicy.getText());
                    order_note_littlespicy.setTextColor(getColor(R.color.colorBlue));
                } else if (v.getId() == R.id.order_note_nogarlic) {
                    add_content.setText(add_content.getText() + "" +order_note_nogarlic.getText());
                    order_note_nogarlic.setTextColor(getColor(R.color.colorBlue));
                } else if (v.getId() == R.id.order_note_callme) {
                    add_content.setText(add_content.getText() + "" + order_note_callme.getText());
                    order_note_callme.setTextColor(getColor(R.color.colorBlue));
                } else if (v.getId() == R.id.order_note_noonions) {
                    add_content.setText(add_content.getText() + "" +order_note_noonions.getText());
                    order_note_noonions.setTextColor(getColor(R.color.colorBlue));
                } else if (v.getId() == R.id.order_note_noparsley) {
                    add_content.setText(add_content.getText() + "" + order_note_noparsley.getText());
                    order_note_noparsley.setTextColor(getColor(R.color.colorBlue));
                }
                // setText moves the cursor, so it is put back at the end of the text so that
                // typing continues after the appended label.
                add_content.setSelection(add_content.length());
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.order_note_littlespicy) {
                    order_note_littlespicy.setTextColor(getColor(R.color.colorBlack));
                } else if (v.getId() == R.id.order_note_nogarlic) {
                    order_note_nogarlic.setTextColor(getColor(R.color.colorBlack));
                } else if (v.getId() == R.id.order_note_callme) {
                    order_note_callme.setTextColor(getColor(R.color.colorBlack));
                } else if (v.getId() == R.id.order_note_noonions) {
                    order_note_noonions.setTextColor(getColor(R.color.colorBlack));
                } else if (v.getId() == R.id.order_note_noparsley) {
                    order_note_noparsley.setTextColor(getColor(R.color.colorBlack));
                }
                break;
            // Other actions, such as moves, are consumed without changing the text or the colour.
            default:
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the touch stream coming to
        // this view, so the ACTION_UP that restores black is delivered. It also means the event is
        // consumed here rather than passed on.
        return true;
    }
}
