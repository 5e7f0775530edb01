/*
 * Stand-in for the com.alct.mdp freight SDK and its server (neither can be had here): one page of
 * the driver's invoices and how many there are in all.
 */
package com.alct.mdp.response;

import java.util.List;

public class GetInvoicesResponse {
    private final int total;
    private final List<Invoice> invoices;

    public GetInvoicesResponse(int total, List<Invoice> invoices) {
        this.total = total;
        this.invoices = invoices;
    }

    public int getTotal() {
        return total;
    }

    public List<Invoice> getInvoices() {
        return invoices;
    }

    /** The invoice that pod makes of a shipment. */
    public static class Invoice {
        private final String driverInvoiceCode;
        private final String shipmentCode;
        private boolean confirmed;

        public Invoice(String driverInvoiceCode, String shipmentCode) {
            this.driverInvoiceCode = driverInvoiceCode;
            this.shipmentCode = shipmentCode;
        }

        public String getDriverInvoiceCode() {
            return driverInvoiceCode;
        }

        public String getShipmentCode() {
            return shipmentCode;
        }

        public boolean isConfirmed() {
            return confirmed;
        }

        public void setConfirmed(boolean confirmed) {
            this.confirmed = confirmed;
        }
    }
}
