// Stand-in for MagicIndicator's commonnavigator.titles.badge.BadgeAnchor (hackware1993/MagicIndicator, not served here).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/** Point of the inner title a badge is placed from: the right or the top edge of its content. */
public enum BadgeAnchor {
    CONTENT_RIGHT,
    CONTENT_TOP
}
