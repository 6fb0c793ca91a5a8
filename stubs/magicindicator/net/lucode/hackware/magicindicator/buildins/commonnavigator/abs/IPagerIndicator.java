// Stand-in for MagicIndicator's commonnavigator.abs.IPagerIndicator (hackware1993/MagicIndicator, not served here).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where every title lies, given again after each layout of the navigator. */
    void onPositionDataProvide(List<PositionData> dataList);
}
