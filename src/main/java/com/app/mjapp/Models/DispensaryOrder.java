/*
 * Groups the cart variants for one dispensary and derives money totals from them: a subtotal
 * summed from the variant subtotals, tax at a flat 0.10 of that subtotal, and a total that adds
 * the dispensary's charges. The formatted versions render as a dollar sign followed by two
 * decimals.
 */
package com.app.mjapp.Models;

import java.util.ArrayList;

public class DispensaryOrder {

    private Dispensary mDispensary;
    private double taxSubtotal; //calculated on 10.0%
    private ArrayList<Variant> mVariantsInCart = new ArrayList<>();

    public DispensaryOrder(Dispensary dispensary,
                           ArrayList<Variant> variants){
        setDispensary(dispensary);
        setVariantsInCart(variants);
    }

    public Dispensary getDispensary() {
        return mDispensary;
    }

    public void setDispensary(Dispensary dispensary) {
        this.mDispensary = dispensary;
    }

    public ArrayList<Variant> getVariantsInCart() {
        return mVariantsInCart;
    }

    public void setVariantsInCart(ArrayList<Variant> variants) {
        this.mVariantsInCart = variants;
    }

    public String getStrDispensarySubTotal(){
        return String.format("$%.2f",getDispensarySubTotal());
    }

    /**
     * This method also stores the computed tax, so getTaxSubtotal and getStrTaxSubtotal report 0
     * until it has run. Example: a subtotal of 50.00 with charges of 3.00 gives tax of 5.00 and a
     * total of 58.00. A null dispensary throws here.
     */
    public double getDispensaryTotal(){
        double dispensarySubtotal = getDispensarySubTotal();
        double calculatedTaxSubtotal = 0.10 * dispensarySubtotal;
        setTaxSubtotal(calculatedTaxSubtotal);

        return dispensarySubtotal + mDispensary.getTotal_charges()
                + calculatedTaxSubtotal;
    }

    public String getStrDispensaryTotal(){
        return String.format("$%.2f",getDispensaryTotal());
    }

    public double getDispensarySubTotal(){
        // An empty cart gives a subtotal of 0.
        double subTotal = 0;
        for (Variant variant : getVariantsInCart()){
            subTotal = subTotal + variant.getSubTotal();
        }
        return subTotal;
    }

    public double getTaxSubtotal() {
        return taxSubtotal;
    }

    public void setTaxSubtotal(double taxSubtotal) {
        this.taxSubtotal = taxSubtotal;
    }

    public String getStrTaxSubtotal(){
        return String.format("$%.2f",taxSubtotal);
    }
}
