package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.Serializable;

public interface ColorNameSet extends Serializable {
   String getKey();
   String getTitle();
   String getSubtitle();
   String getDescription();
   String getValue();
}
