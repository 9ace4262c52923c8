package ads.plan;

import com.brasaren.api.bean.AdvInfo;

import java.util.Comparator;

/**
 * 排序
 */
public class AdvSortComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        AdvInfo s1 = (AdvInfo) o1;
        AdvInfo s2 = (AdvInfo) o2;
        // Orders ascending by getSort(); equal sort values compare as equal.
        return s1.getSort() - s2.getSort();
    }

    public AdvSortComparator(AdvPlanManager manager) {}
}
