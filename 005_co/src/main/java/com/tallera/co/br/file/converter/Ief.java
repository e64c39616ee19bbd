/*
 * Returns one complete HTML page as a string that shows an image on a canvas, with rotate and
 * previous/next controls and empty markup for a popup window. The caller's URL becomes the src of
 * a hidden img element. All styles, scripts and button images are referenced by relative "../"
 * paths, so the page only works when served from a location where those paths resolve.
 */
package com.tallera.co.br.file.converter;

public class Ief {
	/**
	 * 创建图片html
	 */
	public static String imageHtml(String strUrl) {
		String html = "<!DOCTYPE html>";
		html += "<head>";
		html += " <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />";
		html += "<link href=\"../cops/theme/default/css/co_picture.css\" rel=\"stylesheet\" type=\"text/css\"/>";
		html += "<link href=\"../cops/theme/default/css/co_win.css\" rel=\"stylesheet\" type=\"text/css\"/>";
		html += " <script type=\"text/javascript\" src=\"../lib/jquery/jquery-1.8.0.min.js\"></script>";
		html += " <script type=\"text/javascript\" src=\"../cops/form/js/co_win.js\"></script>";
		html += " <script type=\"text/javascript\" src=\"../cops/form/js/webform.js\"></script>";
		html += "</head>";
		html += "<body>";
		html += " <div id=\"pandiv\"> ";
		// strUrl is inserted as is, so it must not contain a double quote.
		html += " <img src=\"" + strUrl + "\" style=\"display: none;\" />";
		// The canvas has a fixed size of 700 by 500.
		html += "<canvas id=\"canvas\" width=\"700\" height=\"500\"> </canvas>";
		html += "<div id=\"control\" >";
		// The left and right buttons pass 270 and 90 to rateImage.
		html += "<img id=\"left\" src=\"../cops/theme/default/images/left2.png\" onclick=\"rateImage(270)\" />";
		html += "<img id=\"forward\" src=\"../cops/theme/default/images/forward.png\" onclick=\"forwardPicture()\" />";
		html += "<img id=\"back\" src=\"../cops/theme/default/images/back.png\" onclick=\"backPicture()\" />";
		html += "<img id=\"right\" src=\"../cops/theme/default/images/right2.png\" onclick=\"rateImage(90)\" />";
		html += "</div>";
		html += "</div>";

		// Empty placeholder elements styled by the co-win classes for the overlay window.
		html += "<div class=\"co-win-gray\"></div>";
		html += "<div class=\"co-win-uploaddiv\">";
		html += "<div class=\"co-win-top_nav\" id=\"top_nav\">";
		html += "<div align=\"center\"><b></b><div class=\"co-show\"></div><span></span> <a class=\"co-win-guanbi\"></a></div>";
		html += "</div>";
		html += "<div class=\"co-win-showdiv\">";
		html += "<div class='co-winiframe-gray'></div>";
		html += "</div>";
		html += "</div>";
		// Loaded after the markup above, so the elements it may look up already exist when it
		// runs.
		html += " <script type=\"text/javascript\" src=\"../cops/form/js/co_picture.js\"></script>";
		html += "</body>";
		html += "</html>";
		return html;
	}
}
