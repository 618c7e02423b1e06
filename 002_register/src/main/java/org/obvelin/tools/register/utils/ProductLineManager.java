/*
 * Holds the chip currently in use in one shared instance, and answers whether that chip's
 * production line is exactly "DPT".
 */
package org.obvelin.tools.register.utils;

import com.obvelin.huawei.platform.api.chips.Chip;

/**
 * 产品线管理类
 */
public class ProductLineManager {

	/**
	 * 当前芯片
	 */
	private Chip currentChip;

	/**
	 * DPT 产品线标识
	 */
	public static final String PRODUCT_LINE = "DPT"; //$NON-NLS-1$

	/**
	 * Singleton
	 */
	public static final ProductLineManager instance = new ProductLineManager();

	/**
	 * 私有构造器
	 */
	private ProductLineManager() {
	}

	/**
	 * 芯片是否属于DPT产品线
	 * 
	 * @return <code>boolean</code>
	 */
	public boolean isDPTProductLine() {
		// A null chip, a null or empty production line, or any other string gives false; equals is
		// case-sensitive, so "dpt" is false.
		if (currentChip == null || currentChip.getProductionLine() == null || currentChip.getProductionLine().isEmpty() || !currentChip.getProductionLine().equals(PRODUCT_LINE)) {
			return false;
		}
		return true;
	}

	/**
	 * 获取当前芯片
	 * 
	 * @return Chip
	 */
	public Chip getCurrentChip() {
		return currentChip;
	}

	/**
	 * 设置当前chip
	 * 
	 * @param currentChip
	 *            <code>Chip</code>
	 */
	public void setCurrentChip(Chip currentChip) {
		this.currentChip = currentChip;
	}

}
