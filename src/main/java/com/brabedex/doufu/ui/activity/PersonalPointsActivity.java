/*
 * Shows the user's bean balance from a single personal-centre request, with a button that leads to
 * the pay page. Nothing is cached: the request is made on each onCreate, and its callback writes
 * either the balance or "加载失败" into one TextView.
 */
package com.brabedex.doufu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brabedex.doufu.R;
import com.brabedex.doufu.services.GiftService;
import com.brabedex.doufu.ui.activity.base.DiaobaoBaseActivity;
import com.brabedex.doufu.weex.http.TFHttpUtil;

/**
 * The user's beans: the bean text of the personal centre (the mine tab's call) and the way to the
 * coin page where beans are bought.
 */
public class PersonalPointsActivity extends DiaobaoBaseActivity {

    /**
     * A null context is ignored, so callers need no check of their own.
     */
    public static void startActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PersonalPointsActivity.class);
        context.startActivity(intent);
    }

    private TextView tvPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_points);
        tvPoints = findViewById(R.id.tvPoints);
        // Recharging goes through GiftService, and the balance shown here is not refreshed on
        // return.
        findViewById(R.id.tvPointsRecharge).setOnClickListener(v -> GiftService.enterPayWebActivity(this));
        // No parameters are sent, and the callback reads only the response, not the error
        // argument.
        TFHttpUtil.requestGet("https://api.readerhub.example/new_user/new_user/personal_center", null,
                (JSONObject response, com.brabedex.doufu.weex.http.TFHttpError error) -> {
                    // A null response, or a missing "data", "tints" or "user" object, throws
                    // inside the try and shows "加载失败" rather than crashing.
                    try {
                        JSONObject data = response.getJSONObject("data");
                        String beans = data.getJSONObject("tints").getString("my_beans");
                        // An empty or missing "my_beans" falls back to the user's "coin_count".
                        tvPoints.setText(beans == null || beans.isEmpty()
                                ? data.getJSONObject("user").getString("coin_count") : beans);
                    } catch (Exception e) {
                        tvPoints.setText("加载失败");
                    }
                });
    }
}
