/*
 * Tests VipBuyActivity: a list of three products, selection shown by each row's background
 * drawable, and paying while logged out, with Alipay's PayTask and with the WeChat SDK. Helpers
 * imported from MeTest open the Me screen, click by id, read text and follow the next started
 * activity. The result of a payment is set by a static paid flag on PayTask, which is reset after
 * every test so one test's payment cannot carry over to the next.
 */
package com.evtetor;

import static com.evtetor.MeTest.click;
import static com.evtetor.MeTest.follow;
import static com.evtetor.MeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.evtetor.ui.activity.LoginActivity;
import com.evtetor.ui.activity.VipBuyActivity;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.utils.UserUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class VipBuyTest extends AppTest {

    @After
    public void resetPay() {
        PayTask.setPaid(false);
    }

    private static View page(VipBuyActivity vip) {
        View page = MeTest.root(vip);
        RecyclerView list = page.findViewById(R.id.rv_vip_buy);
        // The page is ready only when all three product rows are laid out as children.
        waitUntil(() -> list.getChildCount() == 3);
        return page;
    }

    private static int background(View page, int position) {
        RecyclerView list = page.findViewById(R.id.rv_vip_buy);
        // Selection is identified by the resource id the row's background was created from:
        // bg_buy_vip_selected or bg_buy_vip_unselected.
        return shadowOf(list.getChildAt(position).getBackground()).getCreatedFromResId();
    }

    private static void pick(View page, int position) {
        ((RecyclerView) page.findViewById(R.id.rv_vip_buy)).getChildAt(position).performClick();
        // Waits for the selected background, since the row may be redrawn after the click returns.
        waitUntil(() -> background(page, position) == R.drawable.bg_buy_vip_selected);
    }

    private static VipBuyActivity loggedIn() {
        UserBean user = new UserBean();
        // Saving a user with a uid logs the session in, so confirming goes to payment instead of
        // LoginActivity.
        user.uid = "10001";
        UserUtil.saveUserInfo(user);
        return Robolectric.buildActivity(VipBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipBuyActivity.class)).setup().get();
    }

    private static void confirm(View page, String expected) {
        // Clearing toasts first stops an older toast with the same text from satisfying the wait.
        ShadowToast.reset();
        click(page, R.id.ll_pay_confirm);
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listPickAndConfirmLoggedOut() {
        click(MeTest.openMe(), R.id.rl_me_vip);
        View page = page(follow(VipBuyActivity.class));
        assertEquals("月度会员", text(((RecyclerView) page.findViewById(R.id.rv_vip_buy)).getChildAt(0), R.id.tv_vip_product));
        // Row 0 is highlighted on opening, yet confirming still shows the choose-a-product toast,
        // so the first highlight does not count as a choice.
        assertEquals(R.drawable.bg_buy_vip_selected, background(page, 0));
        assertEquals(R.drawable.bg_buy_vip_unselected, background(page, 1));
        click(page, R.id.ll_pay_confirm);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        pick(page, 1);
        assertEquals(R.drawable.bg_buy_vip_unselected, background(page, 0));
        // Picking row 1 sets the total to "¥ 40.00".
        assertEquals("¥ 40.00", text(page, R.id.tv_total_amount));
        click(page, R.id.ll_pay_confirm);
        // Logged out, a confirm with a product chosen opens LoginActivity.
        follow(LoginActivity.class);
    }

    @Test
    public void alipayClosesOnlyWhenPaid() {
        VipBuyActivity vip = loggedIn();
        View page = page(vip);
        pick(page, 2);
        click(page, R.id.rl_pay_ali);
        // Unpaid, confirming shows the failure toast and the screen stays open; once paid it shows
        // success and finishes.
        confirm(page, "支付失败");
        assertFalse(vip.isFinishing());
        PayTask.setPaid(true);
        confirm(page, "支付成功");
        assertTrue(vip.isFinishing());
    }

    @Test
    public void wechatOrderGoesToSdkAndPaysNothing() {
        VipBuyActivity vip = loggedIn();
        View page = page(vip);
        pick(page, 0);
        click(page, R.id.rl_pay_ali);
        // Choosing Alipay and then WeChat leaves WeChat as the method, so confirming hands the
        // order to the WeChat SDK, whose failed send is caught through its log tag; the screen
        // stays open.
        click(page, R.id.rl_pay_wx);
        click(page, R.id.ll_pay_confirm);
        waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertFalse(vip.isFinishing());
    }
}
