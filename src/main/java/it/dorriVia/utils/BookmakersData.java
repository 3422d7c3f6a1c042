/*
 * Holds two static tables matched by index: a drawable id and a lowercase name for each bookmaker.
 * The image table has one more entry than the name table, a blank icon at index 25 that has no
 * name.
 */
package it.dorriVia.utils;

import it.miverix.superscommessesupertools.R;

public class BookmakersData {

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
	"youbet"};
}
