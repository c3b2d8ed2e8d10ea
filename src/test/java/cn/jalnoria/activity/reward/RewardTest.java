/*
 * Opens the reward list and waits for both parts that load afterwards: the draw history and the
 * prize cover flow. The prize check accepts either of two adjacent label pairs, and the winner
 * line is awaited separately once the flow is shown.
 */
package cn.jalnoria.activity.reward;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.Test;

import cn.jalnoria.AppTestBase;
import cn.jalnoria.R;
import cn.jalnoria.adapter.DrawAdapter;
import cn.jalnoria.model.DrawItem;

public class RewardTest extends AppTestBase {

    @Test
    public void rewardsShowThePrizesAndTheDrawHistory() {
        signIn(ACCOUNT);
        RewardListActivity a = launch(RewardListActivity.class);
        View history = a.findViewById(R.id.reward_history_list), flow = a.findViewById(R.id.reward_cover_flow);
        await(() -> texts(history).contains("100缤豆") && flow.getVisibility() == View.VISIBLE);
        assertTrue(texts(history), texts(history).contains("100缤豆|2024-04-01"));
        String prizes = texts(flow);
        assertTrue(prizes, prizes.contains("玫瑰保湿面膜|香水小样") || prizes.contains("香水小样|100缤豆"));
        await(() -> texts(a.findViewById(R.id.reward_draw_name)).contains("一等奖：玫瑰保湿面膜（100 缤豆）"));

        // A draw with an empty prize list must still give a cover-flow view for a position beyond
        // it, here 7.
        DrawItem noPrizes = new DrawItem();
        noPrizes.prize_info = new ArrayList<DrawItem.Prize>();
        DrawAdapter adapter = new DrawAdapter(a);
        adapter.setDatas(noPrizes);
        assertNotNull(adapter.getCoverFlowItem(7, null, (ViewGroup) flow));
    }
}
