// The web actors: name, model file, offset x, y, z.
var actors = new Array(
  new Array("city", "city.wsad", 0, 0, 0),
  new Array("roads", "roads.wsad", 0, 0, 0),
  new Array("bilTest1", "bilTest1.wsad", 1200, 300, 2400),
  new Array("hero", "hero.wsad", 0, 600, 800)
);
