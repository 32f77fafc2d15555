package com.weldelor.trackcaller.a;

/**
 * The script loaded into every finished page: it reports each video element to the "set" bridge.
 */
public class PageScript {

    /**
     * A javascript: address that calls set.onVSI for a video with a src and set.onVSSI for each
     * of its source children, with the page title and address.
     */
    public static String videoReporter() {
        return "javascript:(function(){var v=document.getElementsByTagName('video');"
                + "for(var i=0;i<v.length;i++){"
                + "if(v[i].src){set.onVSI(v[i].outerHTML,document.title,location.href);}"
                + "var s=v[i].getElementsByTagName('source');"
                + "for(var j=0;j<s.length;j++){set.onVSSI(s[j].outerHTML,document.title,location.href);}"
                + "}})()";
    }
}
