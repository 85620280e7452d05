package com.dralarex.doctor.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

/** Sign-in variants, screen hand-over and list taps shared by the family and health-record tests. */
abstract class HealthTestBase extends AppTestSupport {

    static final String ID_CARD = "11010519491231002X";

    /** A master account with a complete profile and a VIP service on the server, logged in. */
    UserInfoEntity vipMaster(String mobile) {
        // signIn creates the account. The vip flag is then set on the server, and logging in again
        // makes the client read the updated profile.
        UserInfoEntity u = signIn(mobile, "123456");
        backend.user(u.getUserId()).addProperty("vip", true);
        return login(mobile, "123456");
    }

    /** A family member the master made earlier, with a complete profile (password 654321). */
    JsonObject member(long masterId, String mobile, String name) {
        // A user made with the master's id as parent, that is a family member. Its profile fields
        // are then written into that same server object.
        JsonObject sub = backend.newUser(mobile, "654321", masterId);
        json("{completeInfo:true,realName:'" + name + "',idType:1,idCode:'" + ID_CARD + "',userAge:8,userSex:1,"
                + "userProvince:'北京市',userCity:'北京市',userDistrict:'东城区',userAddress:'幸福路1号'}")
                .entrySet().forEach(e -> sub.add(e.getKey(), e.getValue()));
        return sub;
    }

    /** A JSON object written leniently (unquoted keys, single quotes). */
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    UserInfoEntity login(String mobile, String pwd) {
        // A one-element array, so the callback lambda can hand the result out.
        Object[] got = new Object[1];
        LoginController.getInstance().login(mobile, pwd, data -> got[0] = data);
        waitFor(() -> got[0] != null);
        return (UserInfoEntity) got[0];
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps row "position" of a list (the row's own listener, its first clickable child, or the list's). */
    static void tapRow(ListView list, int position) {
        // The row is built fresh with a null convertView, not taken from the list's laid-out
        // children.
        View row = list.getAdapter().getView(position, null, list);
        // The row's own listener comes first, then the first clickable descendant in child order,
        // and last the list's item click.
        View target = row.hasOnClickListeners() ? row : row instanceof ViewGroup ? clickable((ViewGroup) row) : null;
        if (target != null) {
            target.performClick();
        } else {
            list.performItemClick(row, position, position);
        }
        waitFor(() -> true);
    }

    private static View clickable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            View found = c.hasOnClickListeners() ? c : c instanceof ViewGroup ? clickable((ViewGroup) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the "load more" footer of an XListView. */
    static void tapLoadMore(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0)
                .performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String row(ListView list, int position, int id) {
        // Reads a freshly built row, so the row need not be laid out on screen.
        return text(list.getAdapter().getView(position, null, list), id);
    }
}
