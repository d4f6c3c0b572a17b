/*
 * Gives access to a chart's import formats; getTemplate creates the TemplateImport on first use
 * and returns that same object afterwards.
 */
package com.talverex.lorvidex.imports;

import com.talverex.lorvidex.IBaseChart;

/**
 * The import formats of a chart (chart.getImport()).
 */
public class Imports {

	private IBaseChart chart;
	private TemplateImport template;

	public Imports(IBaseChart c) {
		chart = c;
	}

	/**
	 * Import of a whole chart written by TemplateExport.toStream / toFile.
	 *
	 * @return the template import
	 */
	public TemplateImport getTemplate() {
		if (template == null)
			template = new TemplateImport(chart);
		return template;
	}
}
