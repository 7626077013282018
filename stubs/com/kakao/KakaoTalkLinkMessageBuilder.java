/*
 * Stand-in for the KakaoTalk link SDK's message builder: it joins the text and the image into the
 * query of a kakaolink:// link.
 */
package com.kakao;

import android.net.Uri;

public class KakaoTalkLinkMessageBuilder {
	private Uri.Builder query = new Uri.Builder();

	KakaoTalkLinkMessageBuilder() {
	}

	public KakaoTalkLinkMessageBuilder addImage(String url, int width, int height) throws KakaoParameterException {
		if (url == null || url.isEmpty()) {
			throw new KakaoParameterException("image url is empty");
		}
		query.appendQueryParameter("image", url)
				.appendQueryParameter("width", String.valueOf(width))
				.appendQueryParameter("height", String.valueOf(height));
		return this;
	}

	public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
		if (text == null || text.isEmpty()) {
			throw new KakaoParameterException("text is empty");
		}
		query.appendQueryParameter("text", text);
		return this;
	}

	public String build() {
		return query.build().getEncodedQuery();
	}
}
