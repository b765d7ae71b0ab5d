// Stand-in for the Toaster library's white style marker (its repository can't be reached here).
package com.hjq.toast.style;

public class WhiteToastStyle {
}
