/*
 * Declares a final class that has no fields or methods.
 */
package com.valsatec.article.ui.view.sections;

public final class SectionEpsilon {
}
