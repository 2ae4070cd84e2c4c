/*
 * Read-only view that gives a bundle's primary handle and its parameters.
 */
package keyset;

import app.view2.DatePrinterService;

public interface Bundle2 {

    PrimaryHandle getPrimaryHandle();

    DatePrinterService getParameters();
}
