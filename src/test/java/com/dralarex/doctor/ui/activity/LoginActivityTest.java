package com.dralarex.doctor.ui.activity;

import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    @Test
    public void loginScreenStartsWithItsLayout() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.et_tel));
    }
}
