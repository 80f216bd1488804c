package com.ixnelio.android.mobilebiz.shared.doc;

import android.text.TextUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The watermark of a document type, read from the company setting co_doc_wm_&lt;type&gt;:
 * <pre>
 * &lt;watermark enabled="true"&gt;
 *   &lt;status id="12"&gt;PAID&lt;/status&gt;
 *   &lt;status id="14"&gt;DRAFT&lt;/status&gt;
 * &lt;/watermark&gt;
 * </pre>
 * The text printed depends on the status of the transaction.
 */
public class Watermark {

	private boolean enabled;

	private Map<String, String> texts = new HashMap<String, String>();

	public Watermark(String xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		enabled = !"false".equalsIgnoreCase(root.getAttribute("enabled"));
		NodeList statuses = root.getElementsByTagName("status");
		for (int i = 0; i < statuses.getLength(); i++) {
			Element status = (Element) statuses.item(i);
			texts.put(status.getAttribute("id"), status.getTextContent());
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	// text for the given status id, or null when the status has none
	public final String getText(String statusId) {
		return texts.get(statusId);
	}

	// HTML for the {TNX.WATERMARK} placeholder: empty when disabled or when the status has no text
	public final String render(String statusId) {
		String text = getText(statusId);
		if (!enabled || text == null || text.trim().length() == 0) {
			return "";
		}
		return "<div class='watermark'>" + TextUtils.htmlEncode(text.trim()) + "</div>";
	}
}
