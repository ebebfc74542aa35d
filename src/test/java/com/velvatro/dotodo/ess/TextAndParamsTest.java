/*
 * Robolectric tests of the text and request helpers: Readability, ParamUtil's listing, filtering
 * and missing-value checks, ErrorList, the static LogSaver buffer, VerifBundle's operator split
 * and query string, and BaseEntity's JSON helpers and field dump. TestEntity at the end is a bare
 * BaseEntity subclass through which the last test calls those helpers and toString.
 */
package com.velvatro.dotodo.ess;

import android.accounts.Account;
import android.location.Location;
import android.os.Bundle;

import com.velvatro.dotodo.essentials.entity.auth.VerifBundle;
import com.velvatro.dotodo.essentials.entity.base.BaseEntity;
import com.velvatro.dotodo.essentials.network.util.ParamUtil;
import com.velvatro.dotodo.essentials.util.etc.ErrorList;
import com.velvatro.dotodo.essentials.util.logger.LogSaver;
import com.velvatro.dotodo.essentials.util.text.Readability;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextAndParamsTest {

    @Test
    public void readabilityTurnsKeysIntoWords() {
        // Each capital starts a new lower-case word and the first letter is raised; the underscore
        // before x ends up as two spaces, not one.
        assertEquals("Foo bar  x", Readability.toReadable("fooBar_x"));
        assertEquals("Package id", Readability.toReadable("packageId"));
        assertEquals("Car", Readability.capitalizeFirstLetter("car"));
        assertEquals("A", Readability.capitalizeFirstLetter("a"));
        assertEquals("", Readability.capitalizeFirstLetter(""));
        assertNull(Readability.capitalizeFirstLetter(null));
    }

    @Test
    public void parametersAreListedFilteredAndChecked() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", "7");
        params.put("floor", "");
        params.put("nonce", null);
        // Each entry gets a leading newline; empty text prints as <empty-string> and null as
        // @null, while keys-only mode lists each key in readable, capitalised form.
        assertEquals("\nid = 7\nfloor = <empty-string>\nnonce = @null",
                ParamUtil.getHumanReadableParameters(params, false));
        assertEquals("\n - Id\n - Floor\n - Nonce", ParamUtil.getHumanReadableParameters(params, true));
        assertEquals("<no-params>", ParamUtil.getHumanReadableParameters(null, false));

        Map<String, String> form = new HashMap<>();
        form.put("package_description", "Books");
        form.put("package_weight", "");
        form.put("package_receiver_name", null);
        form.put("address_to_floor", "");
        Map<String, String> kept = ParamUtil.removeNullParams(form);
        // Only the null value is dropped; both empty strings stay.
        assertEquals(3, kept.size());
        assertFalse(kept.containsKey("package_receiver_name"));

        Map<String, String> missing = ParamUtil.getMissingParameters(form);
        // address_to_floor is empty too but is not reported, so not every key with a blank value
        // counts as missing.
        assertEquals(2, missing.size());
        assertEquals("<empty-string>", missing.get("package_weight"));
        assertEquals("@null", missing.get("package_receiver_name"));
        assertTrue(ParamUtil.getMissingParameters(null).isEmpty());
    }

    @Test
    public void errorListKeepsOrderAndDuplicates() {
        ErrorList errors = new ErrorList();
        errors.add("Name missing");
        errors.add("Phone too short");
        errors.add("Name missing");
        assertEquals(3, errors.size());
        assertTrue(errors.has("Phone too short"));
        assertEquals("Name missing\nPhone too short\nName missing", errors.toString());
    }

    @Test
    public void logSaverKeepsLinesOnlyOnceStarted() {
        // LogSaver's buffer is static; text saved before initStringBuilder doesn't show in the
        // log, and each later save adds its value's text and a newline, so the number 2 becomes a
        // line of its own.
        LogSaver.save("before");
        LogSaver.initStringBuilder();
        LogSaver.save("first");
        LogSaver.save(2);
        assertEquals("first\n2\n", LogSaver.getLog());
    }

    @Test
    public void verifBundleSplitsTheOperatorAndEncodesParameters() {
        Bundle bundle = new Bundle();
        bundle.putString("app_id", "app 1");
        bundle.putString("access_token", "secret&token");
        bundle.putString("mobile", "+1 555");
        Location location = new Location("test");
        location.setLatitude(40.5);
        location.setLongitude(-73.25);
        Account[] accounts = {new Account("first@mail.example", "google"), new Account("last@mail.example", "google")};

        // The operator code is split after three digits, 310 then 260, and gmail_id takes the last
        // account in the array.
        VerifBundle verifBundle = new VerifBundle(bundle, "3569", accounts, location, "310260");
        assertEquals("310", verifBundle.mcc);
        assertEquals("260", verifBundle.mnc);
        assertEquals("last@mail.example", verifBundle.gmail_id);
        String params = verifBundle.toGetParams();
        // The query string begins with ? and is form-encoded: spaces become +, & becomes %26 and +
        // becomes %2B.
        assertTrue(params.startsWith("?app_id=app+1&access_token=secret%26token&mobile=%2B1+555&imei=3569&mcc=310&mnc=260&lat=40.5&lon=-73.25"));
        assertFalse(verifBundle.toString().contains("secret"));
        // The phone number, IMEI and account stay out of the system log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each message ShadowLog caught from android.util.Log is checked, and the message
            // itself is the assertion text, so a failure shows it.
            assertFalse(item.msg, item.msg.contains("555") || item.msg.contains("3569") || item.msg.contains("last@mail"));
        }

        // A two-digit operator code is too short to split, so both parts come back empty; a null
        // location gives latitude 0.0 and a null IMEI an empty imei value.
        VerifBundle shortOperator = new VerifBundle(bundle, null, new Account[0], null, "31");
        assertEquals("", shortOperator.mcc);
        assertEquals("", shortOperator.mnc);
        assertEquals("0.0", shortOperator.latitude);
        assertTrue(shortOperator.toGetParams().contains("&imei=&"));
    }

    @Test
    public void entityHelpersTellMissingFromNull() throws JSONException {
        JSONObject json = new JSONObject("{\"name\":\"Ann\",\"gone\":null,\"word\":\"null\",\"address\":{\"city\":\"NY\"},\"none\":null}");
        TestEntity entity = new TestEntity();
        // A present string comes back as is, a JSON null and the text null both give an empty
        // string, and only a missing key gives null.
        assertEquals("Ann", entity.optStringIfNotNull(json, "name"));
        assertEquals("", entity.optStringIfNotNull(json, "gone"));
        assertEquals("", entity.optStringIfNotNull(json, "word"));
        assertNull(entity.optStringIfNotNull(json, "absent"));
        assertEquals("NY", entity.optJSONObject(json, "address").getString("city"));
        assertNull(entity.optJSONObject(json, "none"));
        assertNull(entity.optJSONObject(json, "absent"));

        entity.label = "box";
        // toString starts with $-> and the class's simple name, then lists the fields in brackets
        // one per line, label before note, with the unset note shown as @null.
        assertEquals("$->TestEntity\n[label = box\nnote = @null\n]\n", entity.toString());
    }

    public static class TestEntity extends BaseEntity {
        public String label;
        public String note;

        /**
         * Both overrides only call super, so the results are BaseEntity's own; being public lets
         * the test call them on the instance.
         */
        @Override
        public String optStringIfNotNull(JSONObject jObject, String element) throws JSONException {
            return super.optStringIfNotNull(jObject, element);
        }

        @Override
        public JSONObject optJSONObject(JSONObject jObject, String jsonObjectKey) throws JSONException {
            return super.optJSONObject(jObject, jsonObjectKey);
        }
    }
}
