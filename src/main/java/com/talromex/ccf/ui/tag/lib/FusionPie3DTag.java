/*
 * Writes a 3D pie chart into the page when the tag opens. Comma-separated slice names from title
 * are paired by position with comma-separated values, taken from value or from a named provider,
 * and built into chart XML. That XML is emitted in a script that creates a FusionCharts object and
 * renders it into a div named by the tag id. The body is always skipped and any exception is
 * logged.
 */
package com.talromex.ccf.ui.tag.lib;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.ui.fusion.FusionUtil;
import com.talromex.ccf.ui.util.BeanProviderUtil;

import javax.servlet.jsp.JspWriter;

public class FusionPie3DTag extends CCFTag {
	private static final long serialVersionUID = 1L;

	String caption;

	String title;

	String value;

	String width;

	String height;

	String provider;

	@Override
	public int doStartTag() {
		JspWriter out = null;
		try {
			out = this.pageContext.getOut();
			// title decides the slice count, so value needs at least as many entries. With fewer,
			// values[i] throws and the catch logs it before anything has been written.
			String[] titles = this.title.split(",");
			if (this.provider != null) {
				// A provider result replaces the value attribute and is cast to String, so the
				// provider must return the comma-separated numbers itself.
				this.value = (String) BeanProviderUtil.invoke(this.provider);
			}
			String[] values = this.value.split(",");
			String strXML = "<?xml version='1.0' encoding='GBK'?>";

			// The pie radius is a quarter of the integer width, e.g. width 400 gives pieRadius
			// 100. A width that is not a plain integer makes parseInt throw.
			strXML = new StringBuilder(String.valueOf(strXML))
					.append("<graph caption='")
					.append(this.caption)
					.append("' decimalPrecision='2' ")
					.append("showPercentageValues='0' showNames='1' showValues='1' ")
					.append("showPercentageInLabel='1' pieYScale='45' pieBorderAlpha='40' pieFillAlpha='70' ")

							.append("pieSliceDepth='12' pieRadius='")
							.append(Integer.parseInt(this.width) / 4)
							.append("' baseFontSize='12' baseFont='宋体' >")
							.toString();

			FusionUtil util = new FusionUtil();
			String color = "";
			for (int i = 0; i < titles.length; i++) {
				color = util.getRandomColor();
				strXML = new StringBuilder(String.valueOf(strXML))
						.append("<set name='").append(titles[i])
						.append("' value='").append(values[i])
						.append("' color='").append(color).append("'/>")
						.toString();
			}

			strXML = new StringBuilder(String.valueOf(strXML))
					.append("</graph>").toString();

			// The div and the render target share the tag id, so the chart is drawn into this div.
			// The chart object itself is named ChartId_ plus the id.
			out.println(new StringBuilder("<div id='").append(this.id)
					.append("' align='center'> FusionCharts. </div>")
					.toString());

			out.println("<script type='text/javascript'>");

			out.println(new StringBuilder(
					"var chart = new FusionCharts('/eaptag2/pages/fusion/Charts/FCF_Pie3D.swf', 'ChartId_")
					.append(this.id).append("', '").append(this.width)
					.append("', '").append(this.height).append("');")
					.toString());
			// The XML sits inside a double-quoted script string, which is why every XML attribute
			// above uses single quotes.
			out.println(new StringBuilder("chart.setDataXML(\"").append(strXML)
					.append("\");").toString());
			out.println(new StringBuilder("chart.render('").append(this.id)
					.append("');").toString());
			out.println("</script>");

			return SKIP_BODY;
		} catch (Exception ex) {

			CCFLogger.logger.error(ex, ex);
		}
		return SKIP_BODY;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaption() {
		return this.caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getWidth() {
		return this.width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return this.height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getProvider() {
		return this.provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
}
