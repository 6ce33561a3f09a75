package com.alrilia.colorformula.api.datamodel;

/**
 * Whether an uploaded formula uses only list values (COMMON) or has hand-typed fields (CUSTOM).
 */
public enum FormulaCategory {
    COMMON_FORMULA, CUSTOM_FORMULA
}
