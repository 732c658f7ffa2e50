/*
 * Drives the purchase flows against the backend replacement. Without access, a course link clicked
 * on chapter 1's mind map leads to the buy list, and a product there leads to the pay screen. The
 * pay screen's WeChat Pay, Alipay and exchange-code paths are each run for a freshly logged-in
 * user. Each test starts with loggedInUser, so UserManager holds a user whose eid and token
 * appUser hands to the direct api calls; mindAuth reads the server's access value that way, which
 * shows that a failed payment grants nothing. Replies arrive later on the main looper, so checks
 * wait on toasts or started screens.
 */
package com.dorridor.knowledgehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;

import com.dorridor.knowledgehelper.bean.BuyItem;
import com.dorridor.knowledgehelper.ui.activity.BuyListActivity;
import com.dorridor.knowledgehelper.ui.activity.ChoseTypeActivity;
import com.dorridor.knowledgehelper.ui.activity.ExchangeCodeActivity;
import com.dorridor.knowledgehelper.ui.activity.MindMapActivity;
import com.dorridor.knowledgehelper.ui.activity.PayOrderActivity;
import com.oblalix.knowledge.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Buying access: the buy list, WeChat Pay and Alipay (both answer unpaid), and exchange codes. */
public class BuyTest extends AppTest {

    /** Opens chapter 1's mind map and clicks the link of course 41, as the page's WebView would. */
    private static MindMapActivity clickCourseOnMindMap() {
        // The mindlink extra picks which mind map page the screen loads; "1" gives chapter 1's
        // page, whose link to course 41 is clicked below.
        Intent intent = new Intent().putExtra("mindlink", "1");
        MindMapActivity map = Robolectric.buildActivity(MindMapActivity.class, intent).setup().get();
        WebView web = map.findViewById(R.id.webview);
        // Calls the page's WebViewClient directly with a course/open address ending in 41, the
        // hook a tap on a link in the page reaches. Which screen starts next depends on the user's
        // access: the buy list without it, the course hub with it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server().apiBase() + "/course/open?41");
        return map;
    }

    /** The pay screen for product 001, as BuyListActivity opens it. */
    private static PayOrderActivity payOrderFor001() throws Exception {
        BuyItem item = new BuyItem();
        // Filled through fromJson like a buy-list row, so the pay screen gets product 001 with the
        // name and price a row would carry.
        item.fromJson(new JSONObject().put("productId", "001").put("name", "单科一年使用权").put("price", "98.00"));
        Intent intent = new Intent().putExtra("buy", item);
        return Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
    }

    private static int mindAuth() throws Exception {
        // The server's mind-map access value for the app's user, taken from the reply's object
        // field; these tests expect 0 while access stays closed.
        return api("POST", "/biz/mind_auth/", null, appUser()).getInt("object");
    }

    @Test
    public void courseWithoutAccessOpensBuyListAndAProductOpensPayOrder() throws Exception {
        loggedInUser();
        MindMapActivity map = clickCourseOnMindMap();
        // follow waits until the map starts BuyListActivity; the map itself must stay open
        // underneath it.
        BuyListActivity buy = follow(map, BuyListActivity.class);
        assertFalse(map.isFinishing());
        // The server offers two products. Position 1 is the all-subject one at 198.00, which
        // differs from product 001, so the pay screen's labels below can only come from the
        // clicked row.
        View row = rowAt(listWithRows(buy, R.id.rv_buy, 2), 1);
        assertEquals("全科一年使用权", textOf(row, R.id.tv_name));
        assertEquals("198.00", textOf(row, R.id.tv_price));

        row.performClick();
        PayOrderActivity pay = follow(buy, PayOrderActivity.class);
        assertEquals("全科一年使用权", textOf(pay, R.id.tv_buy_num));
        assertEquals("198.00", textOf(pay, R.id.tv_pay_num));
    }

    @Test
    public void weChatPayAnsweredUnpaidShowsFailureAndAPaidAnswerRefreshesTheOpenPayScreen() throws Exception {
        loggedInUser();
        PayOrderActivity pay = payOrderFor001();
        // Alipay is clicked first, so the WeChat button's selected state has to come from
        // switching back to it rather than from a default.
        click(pay, R.id.btn_alipay);
        click(pay, R.id.btn_webchat);
        assertTrue(pay.findViewById(R.id.btn_webchat).isSelected());
        click(pay, R.id.btn_pay);

        // order (/pay/wx/order/001) → pay parameters (/pay/wx/unifiedorder/{id}) → WeChat answers
        WXPayEntryActivity result = follow(pay, WXPayEntryActivity.class);
        assertTrue(textOf(result, R.id.tv_result), textOf(result, R.id.tv_result).startsWith("支付失败"));
        assertNull(shadowOf(result).getNextStartedActivity()); // no "paid" hand-back to PayOrderActivity
        // Neither the unpaid answer nor the order placed before it opened access on the server.
        assertEquals(0, mindAuth());

        // a paid answer, given here by the test alone: it goes back to the pay screen already open
        PayResp paid = new PayResp();
        // errCode 0 is the answer the result screen treats as paid, so it hands the user back to
        // the pay screen.
        paid.errCode = 0;
        result.onResp(paid);
        Intent back = nextStarted(result, PayOrderActivity.class);
        // The manifest declares the pay screen singleTask, which is why the hand-back belongs to
        // the screen already open. Robolectric does not deliver it there itself, so onNewIntent is
        // called by reflection.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                pay.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        ReflectionHelpers.callInstanceMethod(pay, "onNewIntent", ClassParameter.from(Intent.class, back));
        waitForToast("支付中..."); // /pay/wx/refreshState/{id}: the server has it unpaid
        // Still unpaid on refresh, the pay screen stays open instead of finishing.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void alipayAnsweredUnpaidToastsFailureAndAccessStaysClosed() throws Exception {
        loggedInUser();
        PayOrderActivity pay = payOrderFor001();
        click(pay, R.id.btn_alipay);
        assertFalse(pay.findViewById(R.id.btn_webchat).isSelected());
        click(pay, R.id.btn_pay);

        // order (/pay/ali/order/001) → order info (/pay/product/order/{id}/info) → PayTask.payV2
        waitForToast("支付失败");
        assertFalse(pay.isFinishing());
        // Access is still closed: the course link on a new mind map leads to the buy list again.
        nextStarted(clickCourseOnMindMap(), BuyListActivity.class);
    }

    @Test
    public void exchangeCodeOpensTheCourseAndIsUsedOnce() throws Exception {
        loggedInUser();
        PayOrderActivity pay = payOrderFor001();
        click(pay, R.id.btn_exchange);
        ExchangeCodeActivity exchange = follow(pay, ExchangeCodeActivity.class);
        // A code the server accepts once; using it a second time below must be rejected.
        type(exchange, R.id.et_exchangecode, "VIP2024C");
        click(exchange, R.id.btn_exchangecode);
        waitForToast("兑换成功");
        assertTrue(exchange.isFinishing());

        // With access open, the same course link now starts the course hub instead of the buy list
        // and passes course 41 on.
        Intent course = nextStarted(clickCourseOnMindMap(), ChoseTypeActivity.class);
        assertEquals("41", course.getStringExtra("courseId"));

        // the same code a second time: the server's message
        click(pay, R.id.btn_exchange);
        // The pay screen is still open after the first exchange, so it can start a second exchange
        // screen.
        ExchangeCodeActivity again = follow(pay, ExchangeCodeActivity.class);
        type(again, R.id.et_exchangecode, "VIP2024C");
        click(again, R.id.btn_exchangecode);
        waitForToast("兑换码已被使用");
        assertFalse(again.isFinishing());
    }

    @Test
    public void emptyExchangeCodeIsRefused() throws Exception {
        loggedInUser();
        ExchangeCodeActivity exchange = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
        // Clicked with the code field left empty; the screen shows the empty-code message and
        // stays open.
        click(exchange, R.id.btn_exchangecode);
        waitForToast("兑换码不能为空");
        assertFalse(exchange.isFinishing());
    }
}
