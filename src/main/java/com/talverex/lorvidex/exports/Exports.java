/*
 * Per-chart holder of export formats that builds its TemplateExport on the first getTemplate call.
 */
package com.talverex.lorvidex.exports;

import com.talverex.lorvidex.IBaseChart;

/**
 * The export formats of a chart (chart.getExport()).
 */
public class Exports {

	private IBaseChart chart;
	private TemplateExport template;

	public Exports(IBaseChart c) {
		chart = c;
	}

	/**
	 * Export of the whole chart, by Java serialization (toStream, toFile) or as XML.
	 *
	 * @return the template export of this chart
	 */
	public TemplateExport getTemplate() {
		// Built once and reused, so every later call returns the same TemplateExport.
		if (template == null)
			template = new TemplateExport(chart);
		return template;
	}
}
