package com.selbetix.obn.search;

/**
 * Search controller of the services that have no search engine (indoor, NA). OBNManager creates it
 * without an init call, and every search answers false as in SearchBaseController.
 */
public class SearchDummyController extends SearchBaseController {
}
