var current;
function changeColor(id) {
  if (current) current.style.color = "";
  current = document.getElementById(id);
  if (current) current.style.color = "#fe663b";
}
