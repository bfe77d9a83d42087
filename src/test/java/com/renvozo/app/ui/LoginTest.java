package com.renvozo.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvozo.app.ConstantData;
import com.renvozo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void appStartsAtLoginWithItsFieldsAndFetchesThePushToken() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        ConstantData.TOKEN = null;

        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();

        for (int id : new int[]{R.id.editText1, R.id.editText2, R.id.button1, R.id.forgot_set_password}) {
            assertTrue(login.findViewById(id).isShown());
        }
        assertNotNull(ConstantData.TOKEN);
        assertEquals(ConstantData.TOKEN, ConstantData.getTokenId(login));
    }
}
