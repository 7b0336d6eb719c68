/*
 * Lets the user edit a nickname, pre-filled from the key_data extra. The result returns to the
 * caller: cancel gives RESULT_CANCELED with no data, and save returns the trimmed name under the
 * same key_data extra with RESULT_OK.
 */
package com.zx.app.android.qiangfang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zx.app.android.qiangfang.R;

public class ModifyNameActivity extends BaseActivity {

    protected EditText nameEt;
    protected String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        nameEt = findViewById(R.id.activity_modify_name_et);
        name = this.getIntent().getStringExtra("key_data");
        if (name != null) {
            nameEt.setText(name);
        }
        this.setTitleLeft(R.string.text_cancel);
        this.setTitleMiddle(R.string.account_my_data_nickname);
    }

    @Override
    public void OnClickTitleLeft(View v) {
        super.OnClickTitleLeft(v);
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    public void OnClickSave(View v) {
        super.OnClickTitleRight(v);
        // The input is trimmed before the check, so a name of only spaces counts as empty and gets
        // the toast, and the screen stays open.
        name = nameEt.getText().toString().trim();
        if (name.length() == 0) {
            showToast(R.string.account_my_data_name_not_null);
        } else {
            Intent data = new Intent();
            data.putExtra("key_data", name);
            this.setResult(RESULT_OK, data);
            this.finish();
        }
    }
}
