/*
 * Keeps app-wide lists and paging state in static fields, so every caller reads and writes one
 * shared copy instead of per-instance data. Lists of products, dispensaries, running orders and
 * past orders, plus an order map keyed by string, are exposed through getters and setters that
 * hand back the live list objects. Separate counters and last-page flags track paging for
 * dispensaries, the order listing, running orders and past orders, and callers update them as each
 * page loads.
 */
package com.app.mjapp.Models;

import java.util.ArrayList;
import java.util.HashMap;

public class Container {
    /**
     * Starts as an empty list, so getProducts returns an empty list rather than null until
     * setProducts replaces it.
     */
    static ArrayList<Product> products = new ArrayList<>();

    static ArrayList<Dispensary> dispensaries = new ArrayList<>();
    static ArrayList<Order> running_orders = new ArrayList<>();
    static ArrayList<Order> past_orders = new ArrayList<>();

    /**
     * Unlike the lists, this starts null, so getOrderListing returns null until setOrderListing
     * has been called.
     */
    static OrderListing orderListing;
    static HashMap<String,Order> order = new HashMap<>();


    /**
     * Paging starts at page 0 with the last-page flag false and the total 0. Only the dispensary
     * and order-listing groups keep a total; running and past orders keep only a current page and
     * a flag.
     */
    static boolean DISPENSARY_LAST_PAGE=false;
    static int DISPENSARY_CURRENT_PAGE =0 ;
    static int DISPENSARY_TOTAL_PAGES = 0;

    static boolean ORDER_LISTING_LAST_PAGE=false;
    static int ORDER_LISTING_CURRENT_PAGE =0 ;
    static int ORDER_LISTING_TOTAL_PAGES = 0;


    static boolean RUNNING_ORDERS_LASTPAGE=false;
    static int RUNNING_ORDERS_CURRENT_PAGE =0 ;
    static boolean PAST_ORDERS_LAST_PAGE=false;
    static int PAST_ORDERS_CURRENT_PAGE =0 ;

    public static ArrayList<Product> getProducts() {
        return products;
    }

    public static void setProducts(ArrayList<Product> products) {
        Container.products = products;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes what every other
     * caller sees.
     */
    public static ArrayList<Dispensary> getDispensaries() {
        return dispensaries;
    }

    public static void setDispensaries(ArrayList<Dispensary> dispensaries) {
        Container.dispensaries = dispensaries;
    }

    public static ArrayList<Order> getRunning_orders() {
        return running_orders;
    }

    public static void setRunning_orders(ArrayList<Order> running_orders) {
        Container.running_orders = running_orders;
    }

    public static ArrayList<Order> getPast_orders() {
        return past_orders;
    }

    public static void setPast_orders(ArrayList<Order> past_orders) {
        Container.past_orders = past_orders;
    }

    public static OrderListing getOrderListing() {
        return orderListing;
    }

    public static void setOrderListing(OrderListing orderListing) {
        Container.orderListing = orderListing;
    }

    /**
     * These are instance methods over a static map, so whichever Container instance is used, they
     * read and replace the same map.
     */
    public HashMap<String, Order> getOrder() {
        return order;
    }

    public void setOrder(HashMap<String, Order> order) {
        Container.order = order;
    }

    public static int getDispensaryCurrentPage() {
        return DISPENSARY_CURRENT_PAGE;
    }

    public static void setDispensaryCurrentPage(int dispensaryCurrentPage) {
        DISPENSARY_CURRENT_PAGE = dispensaryCurrentPage;
    }

    public static int getOrderListingCurrentPage() {
        return ORDER_LISTING_CURRENT_PAGE;
    }

    public static void setOrderListingCurrentPage(int orderListingCurrentPage) {
        ORDER_LISTING_CURRENT_PAGE = orderListingCurrentPage;
    }

    public static boolean isDispensaryLastPage() {
        return DISPENSARY_LAST_PAGE;
    }

    public static void setDispensaryLastPage(boolean dispensaryLastPage) {
        DISPENSARY_LAST_PAGE = dispensaryLastPage;
    }

    public static boolean isOrderListingLastPage() {
        return ORDER_LISTING_LAST_PAGE;
    }

    public static void setOrderListingLastPage(boolean orderListingLastPage) {
        ORDER_LISTING_LAST_PAGE = orderListingLastPage;
    }

    public static int getDispensaryTotalPages() {
        return DISPENSARY_TOTAL_PAGES;
    }

    public static void setDispensaryTotalPages(int dispensaryTotalPages) {
        DISPENSARY_TOTAL_PAGES = dispensaryTotalPages;
    }

    public static int getOrderListingTotalPages() {
        return ORDER_LISTING_TOTAL_PAGES;
    }

    public static void setOrderListingTotalPages(int orderListingTotalPages) {
        ORDER_LISTING_TOTAL_PAGES = orderListingTotalPages;
    }

    /**
     * Appends to the list already held instead of replacing it, so successive pages add up: 10
     * held plus a page of 10 gives 20. To start over, pass a new list to setDispensaries.
     */
    public static void AddDispensaries(ArrayList<Dispensary> dispensary){
        dispensaries.addAll(dispensary);
    }

    public static boolean isRunningOrdersLastpage() {
        return RUNNING_ORDERS_LASTPAGE;
    }

    public static void setRunningOrdersLastpage(boolean runningOrdersLastpage) {
        RUNNING_ORDERS_LASTPAGE = runningOrdersLastpage;
    }

    public static boolean isPastOrdersLastPage() {
        return PAST_ORDERS_LAST_PAGE;
    }

    public static void setPastOrdersLastPage(boolean pastOrdersLastPage) {
        PAST_ORDERS_LAST_PAGE = pastOrdersLastPage;
    }

    public static int getRunningOrdersCurrentPage() {
        return RUNNING_ORDERS_CURRENT_PAGE;
    }

    public static void setRunningOrdersCurrentPage(int runningOrdersCurrentPage) {
        RUNNING_ORDERS_CURRENT_PAGE = runningOrdersCurrentPage;
    }

    public static int getPastOrdersCurrentPage() {
        return PAST_ORDERS_CURRENT_PAGE;
    }

    public static void setPastOrdersCurrentPage(int pastOrdersCurrentPage) {
        PAST_ORDERS_CURRENT_PAGE = pastOrdersCurrentPage;
    }

}
