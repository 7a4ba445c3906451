package com.valberex.architecture;

import android.content.Context;

/**
 * Application bean kept by ValberexApplication; the unit printers themselves are built by the
 * screens and services from UserUnitsModel.
 */
public class UnitPrinterHandler {

    Context context;
}
