/*
 * Builds a PdfServiceSettings on an AsyncTask worker thread and delivers it to the host. Each
 * entry pairs a string decrypted at load time with a "#n" tag that matches its map position. The
 * pro edition gets three entries, other editions five, the first of them
 * AppUtils.getDecryptedValue().
 */
package com.ixnelio.android.mobilebiz.pro.core;

import android.os.AsyncTask;

import com.ixnelio.android.mobilebiz.pro.ui.CheckableItem;
import com.ixnelio.android.mobilebiz.pro.util.AppUtils;
import com.ixnelio.android.mobilebiz.pro.util.CipherEngine;

final class OptionLoadTask extends AsyncTask<Object, Object, Object> {

    private final OptionMapHost host;

    OptionLoadTask(final OptionMapHost host) {
        this.host = host;
    }

    private Void loadOptions() {
        try {
            String blockSalt = "9ALLzKGQeWe5UXNufHE/1ZbLF4kpw3ne8Y2crgHvm/PfgFZTDoiQA==", blockKey = "fROGQ7loUpgcfRBGHQT1tePkIWFKyAmUdiPW4cUqPFuK3dC3BpGixxpI";
            // One cipher is built and reused for every entry in both branches.
            CipherEngine cipher = new CipherEngine(blockKey.getBytes(), blockSalt, null);

            //loading Options
            PdfServiceSettings pdfServiceSettings = new PdfServiceSettings();
            // Must be set before the host sees the map, since getSelectedKey reads host for its
            // Context.
            pdfServiceSettings.host = host;
            // Positions start at 1 and run without gaps, which selectNext relies on when it steps
            // from k to k + 1.
            if (AppUtils.isProEdition(host.getContext())) {
                pdfServiceSettings.put(1, new CheckableItem(
                		cipher.decrypt("/1PFCTmFYjZ1vTTNSgJ0XK8UVSSAXz0uoiBsrDo0m0T/EGlLrZJud9jAUqn9N/38Mjue5sQ5KaXL65sfeFhNUfhBVi1fJ6/f1Cne6DnfMZBmvsChRJ28QYtGmXd2Fvu5aRE+Oq1hEdAHpqnwVI59oF+ddoGQYcjR0eRpd1tuSbs=")
                		, "#1"));
                pdfServiceSettings.put(2, new CheckableItem(
                		 cipher.decrypt("/1PFCTmFYjZ1vTTNSgJ0XK8UVSSAXz0uoiBsrDo0m0T/EGlLrZJud9jAUqn9N/380auyA7eli7Fm6aWT4pGmQmO0FRRqThqbCR4Lx93+HT1iRg0FwWx92CcNShxcNmVisD7FWmTPqd4HqHRYfNLsSuGKlzPv0KGM9Hc3ELTtizk=")        		
                		, "#2"));
                pdfServiceSettings.put(3, new CheckableItem(
                		 cipher.decrypt("/1PFCTmFYjZ1vTTNSgJ0XK8UVSSAXz0uoiBsrDo0m0T/EGlLrZJud9jAUqn9N/380auyA7eli7Fm6aWT4pGmQmO0FRRqThqbCR4Lx93+HT10VSw/ntaRv6yNL+9k16pPD5AtKKqEx4V+3lZfs7mu4fs0tfCks3e3wy9D9w7nql8=")        		
                		, "#3"));
                
            }else{
                pdfServiceSettings.put(1, new CheckableItem(
                		AppUtils.getDecryptedValue(), "#1"));
            	
                pdfServiceSettings.put(2, new CheckableItem(
                		 cipher.decrypt("/1PFCTmFYjZ1vTTNSgJ0XK8UVSSAXz0uoiBsrDo0m0T/EGlLrZJud9jAUqn9N/380auyA7eli7Fm6aWT4pGmQmO0FRRqThqbCR4Lx93+HT10VSw/ntaRv6yNL+9k16pPD5AtKKqEx4V+3lZfs7mu4fs0tfCks3e3wy9D9w7nql8=")        		
                		, "#2"));
                pdfServiceSettings.put(3, new CheckableItem(
                		  cipher.decrypt("/1PFCTmFYjZ1vTTNSgJ0XK8UVSSAXz0uoiBsrDo0m0T/EGlLrZJud9jAUqn9N/38oXUBVVaT7ZyMDNgd/+zxwYpUnjiCfevgPj5ZdVmdBeA82e/0fGtj9AYYprgo6rgnyEyY+zTfQcxaGjdMVPbtuY4f1JvJ+lWlt86Yg+EWCbI=")   
                		 , "#3"));                
                pdfServiceSettings.put(4, new CheckableItem(
                		   cipher.decrypt("/1PFCTmFYjZ1vTTNSgJ0XK8UVSSAXz0uoiBsrDo0m0T/EGlLrZJud9jAUqn9N/38Mjue5sQ5KaXL65sfeFhNUfhBVi1fJ6/f1Cne6DnfMZAmjyJmn2s8AqpNcvRa1rxH16UG9vKbcvnXAEp/kos3Lt2xnWVuLgz3JoIRHkK8GmI=")   
                		 , "#4"));                                
                pdfServiceSettings.put(5, new CheckableItem(
                		   cipher.decrypt("/1PFCTmFYjZ1vTTNSgJ0XK8UVSSAXz0uoiBsrDo0m0T/EGlLrZJud9jAUqn9N/38abeFfEb0disI8qTip3zMWBV4zSXYr1yKz9lTSQBHj0yTEuBxegUWn7QGflH+Cjs2SCJN7Jw525/5Yi+LocOCrgOEPnuRlzE3Gzwi/MD2nuE=")   
                		 , "#5"));                                
            }
            // Runs on the worker thread, not the UI thread, so a host that touches views here must
            // post back to the main thread first.
            host.onOptionsLoaded(pdfServiceSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        // The parameters are ignored; execute() with no arguments is enough.
        return loadOptions();
    }

}
