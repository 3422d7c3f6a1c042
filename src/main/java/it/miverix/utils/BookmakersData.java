/*
 * Holds two static tables of bookmaker drawable ids and lowercase names, kept in the same order so
 * that the same index picks an image and its name.
 */
package it.miverix.utils;

import it.miverix.superscommesseresults.R;

/**
 * Bookmakers image data
 * Tutte le immagini dei Bookmakers inserite in un array con imgID
 */
public class BookmakersData {

	/**
	 * There are 26 entries against 25 names: index i pairs with Bookmakers_names[i] for i from 0
	 * to 24, and the last entry, index 25, is a blank image that has no name.
	 */
	public static int[] Bookmakers_images = {
		R.drawable.icn888,
		R.drawable.betclic,
		R.drawable.betfair,
		R.drawable.betitaly,
		R.drawable.better,
		R.drawable.bwin,
		R.drawable.eurobet,
		R.drawable.giocodigitale,
		R.drawable.giocopiu,
		R.drawable.giocosportivo,
		R.drawable.intralot,
		R.drawable.isibet,
		R.drawable.iziplay,
		R.drawable.matchpoint,
		R.drawable.misterbet,
		R.drawable.netbet,
		R.drawable.paddypower,
		R.drawable.scommesseitalia,
		R.drawable.scommettendo,
		R.drawable.skiller,
		R.drawable.snai,
		R.drawable.totosi,
		R.drawable.unibet,
		R.drawable.williamhill,
		R.drawable.youbet,
		R.drawable.ic_blank_bookmaker

	};
	
	/**
	 * Keep this order in step with Bookmakers_images. Adding a name without adding its drawable at
	 * the same index shifts every later pairing.
	 */
	public static String[] Bookmakers_names = {
		
		"888",
		"betclic",
		"betfair",
		"betitaly",
		"better",
		"bwin",
		"eurobet",
		"giocodigitale",
		"giocopiu",
		"giocosportivo",
		"intralot",
		"isibet",
		"iziplay",
		"matchpoint",
		"misterbet",
		"netbet",
		"paddypower",
		"scommesseitalia",
		"scommettendo",
		"skiller",
		"snai",
		"totosi",
		"unibet",
		"williamhill",
		"youbet"
		
	};

}
