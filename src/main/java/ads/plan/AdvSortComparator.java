/*
 * Orders AdvInfo by ascending sort value via subtraction; the constructor ignores its manager
 * argument.
 */
package ads.plan;

import com.brasaren.api.bean.AdvInfo;

import java.util.Comparator;

/**
 * 排序
 */
public class AdvSortComparator implements Comparator<AdvInfo> {
    @Override
    public int compare(AdvInfo s1, AdvInfo s2) {
        return s1.getSort() - s2.getSort();
    }

    public AdvSortComparator(AdvPlanManager manager) {}
}
