/*
 * Wraps Material Text with preset styling for the discover screens' welcome line, date header and
 * empty-state title and subtitle. Each composable forwards its parameters to one Text call and
 * adds nothing else except padding or semantics. Default font sizes are read from dimension
 * resources during composition. Color is always required because no default is given.
 */
package com.pritelor.library.feature.discover.view.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.theme.boldFontFamily
import com.pritelor.library.feature.discover.view.theme.defaultFontFamily
import com.pritelor.library.feature.schedule.R

/**
 * Size, color, line height and line count have no defaults, so every caller must choose them. No
 * overflow is passed, so text past maxLines is handled by Material's default.
 */
@Composable
internal fun WelcomeText(
  modifier: Modifier = Modifier,
  text: String,
  fontSize: TextUnit,
  textColor: Color,
  lineHeight: TextUnit,
  maxLines: Int,
  fontFamily: FontFamily = defaultFontFamily,
  fontWeight: FontWeight = FontWeight.SemiBold,
  textAlign: TextAlign = TextAlign.Start,
) {
  Text(
    text = text,
    modifier = modifier,
    color = textColor,
    fontSize = fontSize,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    textAlign = textAlign,
    lineHeight = lineHeight,
    maxLines = maxLines,
  )
}

/**
 * The first string of the pair is shown and the second becomes the content description, so
 * accessibility services get the second string instead of the visible text.
 */
@Composable
internal fun DateHeader(
  modifier: Modifier = Modifier,
  formattedDate: Pair<String, String>?,
  textColor: Color,
  fontSize: TextUnit = fontDimensionResource(id = R.dimen.discover_header_font),
  fontFamily: FontFamily = boldFontFamily,
  fontWeight: FontWeight = FontWeight.Bold,
  textAlign: TextAlign = TextAlign.Start,
) {
  // A null pair emits nothing at all, so the header takes no space and the modifier goes unused.
  if (formattedDate != null) {
    Text(
      text = formattedDate.first,
      modifier = modifier
        .semantics { contentDescription = formattedDate.second },
      color = textColor,
      fontSize = fontSize,
      fontWeight = fontWeight,
      fontFamily = fontFamily,
      textAlign = textAlign,
    )
  }
}

/**
 * With the defaults, a title longer than three lines is cut at the third line and ends in an
 * ellipsis.
 */
@Composable
internal fun EmptyViewTitle(
  modifier: Modifier = Modifier,
  title: String,
  titleTextColor: Color,
  titleTextSize: TextUnit = fontDimensionResource(id = R.dimen.discover_container_title_font),
  textAlign: TextAlign = TextAlign.Start,
  maxLines: Int = 3,
  overflow: TextOverflow = TextOverflow.Ellipsis,
  fontWeight: FontWeight = FontWeight.Bold,
  fontFamily: FontFamily = boldFontFamily,
) {
  // Padding is chained after the caller's modifier, so a background or size set by the caller also
  // covers the padded area.
  Text(
    text = title,
    modifier = modifier.padding(
      horizontal = dimensionResource(id = R.dimen.discover_padding_medium)
    ),
    color = titleTextColor,
    fontSize = titleTextSize,
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    textAlign = textAlign,
    overflow = overflow,
    maxLines = maxLines,
  )
}

@Composable
internal fun EmptyViewSubtitle(
  modifier: Modifier = Modifier,
  subtitle: String,
  subtitleTextColor: Color,
  subtitleTextSize: TextUnit
  = fontDimensionResource(id = R.dimen.discover_container_subtitle_font),
  textAlign: TextAlign = TextAlign.Start,
) {
  // Weight, family and line count are not set, so the subtitle wraps freely and takes them from
  // the current text style.
  Text(
    text = subtitle,
    modifier = modifier.padding(
      horizontal = dimensionResource(id = R.dimen.discover_padding_medium)
    ),
    color = subtitleTextColor,
    fontSize = subtitleTextSize,
    textAlign = textAlign,
  )
}
