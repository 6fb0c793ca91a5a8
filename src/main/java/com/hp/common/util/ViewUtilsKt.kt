/*
 * Extension helpers for chat text and avatar views. The avatar loaders share one rule: a value
 * beginning with "http" in any letter case is loaded as a picture and the text label is cleared,
 * while any other value, including null, falls back to a text icon or a drawable.
 * loadAllTypeProfile chooses among these loaders by session type. The other helpers set tagged or
 * HTML text, run clicks only while the network is available, and change view margins or size.
 */
package com.hp.common.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.hp.common.R
import com.hp.common.model.entity.ChatRoomType
import com.hp.common.widget.RoundedBackgroundSpan
import com.hp.core.util.getColorRes
import com.hp.core.util.loadImage
import com.hp.core.util2.IconLoader
import com.hp.core.widget.TextImageView
import device.network.state.util.core.NetworkUtils
import org.jetbrains.anko.dip

fun AppCompatTextView.setTextAndTag(
    mainText: String?,
    tagText: String?,
    @ColorRes textColorRes: Int,
    @ColorRes backgroundColorRes: Int,
    radius: Float?
) {
    // A null main text leaves the view unchanged, and a null tag shows the main text without any
    // span.
    mainText ?: return
    if (tagText == null) {
        text = mainText
        return
    }
    // The span starts at mainText.length + 1, which skips the first space and covers the second
    // space, the tag and the trailing space. For "Ann" and "VIP", realText is "Ann  VIP " (length
    // 9), and the span covers indices 4 to 9, which is " VIP ".
    val realText = "$mainText  $tagText "
    val ssb = SpannableStringBuilder()
    val sp = SpannableString(realText)
    sp.setSpan(
        RoundedBackgroundSpan(
            ContextCompat.getColor(context, textColorRes),
            ContextCompat.getColor(context, backgroundColorRes),
            radius
        ),
        mainText.length + 1,
        realText.length,
        0
    )
    ssb.append(sp)
    setText(ssb, TextView.BufferType.SPANNABLE)
}

fun TextImageView.loadUserInfo(context: Context, userImg: String?, userShortName: String?) {
    // The comparison ignores case, and a null userImg takes the text branch.
    if (userImg?.startsWith("http", true) == true) {
        loadUserProfile(context, userImg)
        setLabel("")
    } else {
        with(IconLoader) { loadUserName(userShortName) }
    }
}

fun TextImageView.loadHeadImage(userImg: String?, @ColorRes secondColorId: Int = R.color.color_4285f4) {
    // A null userImg loads nothing, but it is still stored as the tag. A non-http value such as
    // "Bob" shows the label "Bo" over a plain drawable in secondColorId.
    if (userImg != null) {
        if (userImg.startsWith("http", true)) {
            loadImage(userImg)
        } else {
            val color = context.getColorRes(secondColorId)
            val cd = ColorDrawable(color)
            setLabel(userImg.take(2))
            loadImage(cd)
        }
    }
    setTag(id, userImg)
}


fun TextImageView.loadUserProfile(context: Context, userImg: String?) {
    // A null address returns early, so any existing label stays.
    userImg ?: return
    IconLoader.loadUrl(context, userImg, this)
    setLabel("")
}

fun TextImageView.loadUserInfo(userImg: String?, userText: String?) {
    if (userImg?.startsWith("http", true) == true) {
        // A null userText is passed on as an empty name.
        IconLoader.loadUrlWithName(context, userImg, this, userText ?: "")
        setLabel("")
    } else {
        with(IconLoader) { loadUserName(userText) }
    }
}

/**
 * Same as loadUserInfo(userImg, userText): a picture for an http(s) address, otherwise a text icon.
 */
fun TextImageView.loadUserInfoText(userImg: String?, userText: String?) = loadUserInfo(userImg, userText)

fun TextImageView.loadUserOneInfo(userImg: String?, userShortName: String?) {
    if (userImg?.startsWith("http", true) == true) {
        IconLoader.loadUrlWithName(context, userImg, this, userShortName ?: "")
        setLabel("")
    } else {
        with(IconLoader) { loadUserOneName(userShortName) }
    }
}

fun View.setOnNetWorkAliveClickListener(onClick: () -> Unit) {
    setOnClickListener {
        // Availability is checked on each click, not when the listener is set. While offline, only
        // the toast appears and onClick is skipped.
        if (!NetworkUtils.isAvailable()) {
            Toast.makeText(
                context,
                resources.getString(R.string.network_error),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            onClick()
        }
    }
}

fun AppCompatTextView.fromHtml(html: String?) {
    // API 24 and later use compact mode. A null html in either branch renders empty text.
    val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html ?: "")
    }
    text = result
}

fun View.setMargin(start: Int, top: Int, end: Int, bottom: Int) {
    // The cast throws when the layout params are absent or are not margin params.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(
        context.dip(start),
        context.dip(top),
        context.dip(end),
        context.dip(bottom)
    )
    // Assigning the params back makes the view request a new layout.
    layoutParams = params
}

fun View.setMarginDimension(start: Int, top: Int, end: Int, bottom: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(start, top, end, bottom)
    layoutParams = params
}

fun View.setViewSize(width: Int, height: Int) {
    val layoutParams = this.layoutParams
    // Both dimensions are treated as dp and converted to pixels.
    layoutParams.width = context.dip(width)
    layoutParams.height = context.dip(height)
    this.layoutParams = layoutParams
}

/**
 * Both branches clear the label. A null defId falls back to ic_group_profile, for the http load
 * and for the local drawable alike.
 */
fun TextImageView.loadUserImgForDefault(userImg: String?, @DrawableRes defId: Int? = null) {
    if (userImg?.startsWith("http", true) == true) {
        if (defId != null) {
            loadImage(userImg, defId)
        } else {
            loadImage(userImg, R.drawable.ic_group_profile)
        }
        setLabel("")
    } else {
        if (defId != null) {
            loadImage(defId)
        } else {
            loadImage(R.drawable.ic_group_profile)
        }
        setLabel("")
    }
}

fun TextImageView.loadAllTypeProfile(
    userImg: String?,
    userText: String?,
    sessionType: Int?
) {
    // Cleared before dispatch so a previous label does not stay on non-personal types; the
    // personal path may set a label again.
    setLabel("")
    // Picks the avatar source by session type code
    when (sessionType) {
        // Only personal sessions get the name-based text fallback. Company, department and theme
        // use their own drawables, and null or unknown types use the group profile drawable.
        ChatRoomType.CHAT_TYPE_PERSONAL -> {
            loadUserInfo(userImg, userText)
        }
        ChatRoomType.CHAT_TYPE_COMPANY -> {
            loadUserImgForDefault(userImg, R.drawable.ic_chat_company_big)
        }
        ChatRoomType.CHAT_TYPE_DEPT -> {
            loadUserImgForDefault(userImg, R.drawable.ic_chat_department_big)
        }
        ChatRoomType.CHAT_TYPE_THEME -> {
            loadUserImgForDefault(userImg, R.drawable.ic_chat_subject_big)
        }
        else -> {
            loadUserImgForDefault(userImg)
        }
    }
}
